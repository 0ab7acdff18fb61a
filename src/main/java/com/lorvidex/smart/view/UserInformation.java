/*
 * Collects a display name and a ten-character contact number, prefilled from the SIM line number
 * and LoginActivity.personName, and sends them with the e-mail stored in app.conf as a saveUser
 * request. save is the Done button handler: it validates both fields, reads the e-mail from
 * app.conf and hands the request to ServerRequest together with userInfoHandler. The server's JSON
 * reply comes back as a String in a handler message and goes to responseActionCreateUser on the
 * main thread. On success that method rewrites app.conf with the VehiInfo state and opens
 * CarInformation as a fresh task.
 */
package com.lorvidex.smart.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;

import de.quist.app.errorreporter.ExceptionReporter;

public class UserInformation extends Activity 
{

	/**
	 * Name of the JSON config file that WelcomeActivity also reads; it holds the e-mail, device ID
	 * and saved state.
	 */
	final String FILE_APP_CONF 				= "app.conf";
	
	Gson  mGson = new Gson();
	General mgeneral = new General();
	
	EditText displayName,contact;
	Handler userInfoHandler;
	TextView errorMsg;
	ProgressBar mProgressBar;
	RelativeLayout rldisplayname,rlcontact;
	String jsonRequestString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ExceptionReporter.register(this);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		setContentView(R.layout.activity_user_information);
		
	    displayName = (EditText) findViewById(R.id.editDisplayName);
		contact = (EditText)findViewById(R.id.editContact);
		Button done = (Button)findViewById(R.id.btnCarInfoDone);
		errorMsg = (TextView)findViewById(R.id.errorMsgUser);
		
		rldisplayname = (RelativeLayout) findViewById(R.id.rlDisplayName);
		rlcontact = (RelativeLayout) findViewById(R.id.rlContact);
		
		// Reading the line number can throw, for example a SecurityException without phone-state
		// permission; any exception is only logged, so the field stays empty for the user to fill.
		try
		{
			TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
			String getSimNumber = telemamanger.getLine1Number();
			contact.setText(getSimNumber);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Prefills the name from the static LoginActivity.personName; any exception here is
			// only logged so the screen still opens.
			displayName.setText(LoginActivity.personName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Fonts/varelaround-regular-webfont.ttf");
		done.setTypeface(myTypeface);
		displayName.setTypeface(myTypeface);
		contact.setTypeface(myTypeface);
		errorMsg.setTypeface(myTypeface);
		// The error label and the progress bar start hidden; save and responseActionCreateUser
		// toggle them.
		errorMsg.setVisibility(View.INVISIBLE);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBarUser);
		mProgressBar.setVisibility(View.INVISIBLE);
		
		// Bound to the main looper, so the reply is handled on the UI thread where the views can
		// be touched; msg.obj must be the raw JSON response String.
		userInfoHandler = new Handler(Looper.getMainLooper())
		{
		    @Override
		    public void handleMessage(Message inputMessage) 
		    {
		        String response = (String)inputMessage.obj;
		        UserInformation.this.responseActionCreateUser(response);	
		    }
		};
		
	}
	
	/**
	 * Left empty, so the Back key does nothing on this step.
	 */
	@Override
	public void onBackPressed() 
	{
	
	}
	
	/**
	 * Checks the name first, then the contact, which is checked by length only: "0123456789" (10
	 * characters) passes, while 9 or 11 characters show contact_invalid and turn the contact row
	 * red.
	 */
	public void save(View v)
	{	  
	    if(!displayName.getText().toString().isEmpty())
		{		    
			if(!contact.getText().toString().isEmpty() && contact.getText().toString().length() == 10)
			{			
				// Kept in the static General.pDialog so responseActionCreateUser can dismiss it
				// after the reply.
				General.pDialog = new ProgressDialog(UserInformation.this);
				General.pDialog.setMessage(getResources().getString(R.string.save_info));
				mProgressBar.setVisibility(View.VISIBLE);		
				
				RequestParameter param = new RequestParameter();							 	
				String eMail = null;
			
				// The e-mail must come from app.conf; without the file no request is sent and the
				// progress bar is hidden again.
				if(mgeneral.fileExists(UserInformation.this, FILE_APP_CONF))
				{
					String appConf = mgeneral.getData(FILE_APP_CONF, UserInformation.this);
					FileParameter mFileParameter = mGson.fromJson(appConf, FileParameter.class);  
					
					eMail = mFileParameter.geteMailID();
				}
				else
				{
					// TODO : Error Dialog
					 Toast.makeText(UserInformation.this, R.string.general_failure, Toast.LENGTH_SHORT).show();
					 mProgressBar.setVisibility(View.INVISIBLE);
					 return;
				}
				
				param.setDisplayName(displayName.getText().toString());
				param.setContactPhone(contact.getText().toString());
				param.setEmailId(eMail);		
				
				String requestName = "saveUser";
				// The reply arrives later through userInfoHandler, so save returns straight after
				// sending.
				ServerRequest serverRequest = new ServerRequest(UserInformation.this,userInfoHandler);
				serverRequest.sendRequest(param, requestName);
				
				//Refer "responseActionCreateUser"   	  
			}
			else
			{
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(getResources().getString(R.string.contact_invalid));
				// Resets the name row to its normal colour so only the failing field stays red.
				rldisplayname.setBackgroundColor(getResources().getColor(R.color.input_box_color));
				rlcontact.setBackgroundColor(getResources().getColor(R.color.Red));
				contact.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	   
	    else
		{
		    errorMsg.setVisibility(View.VISIBLE);
		    errorMsg.setText(getResources().getString(R.string.name_null));
		    rldisplayname.setBackgroundColor(getResources().getColor(R.color.Red));
		    displayName.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Parses the reply into ResponseParameter and maps rspCode through
	 * General.ResponseCode.getVal; only General_Success saves progress and moves on, and every
	 * other code shows general_failure.
	 */
	private void responseActionCreateUser(String response)
	{
		mProgressBar.setVisibility(View.INVISIBLE);
		
		System.out.println("Full Response :"+response);
		ResponseParameter mResponseParameter = mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		System.out.println("Response :"+responseCode );
		
		if(rsp == General.ResponseCode.General_Success)
	    {			
			String eMail = null;
			String deviceId = null;
							
			// app.conf is rewritten whole below, so the e-mail and device ID are read first to
			// carry them over; without the file both stay null and the new file is still written.
			if(mgeneral.fileExists(UserInformation.this, FILE_APP_CONF))
			{
				String appConf = mgeneral.getData(FILE_APP_CONF, UserInformation.this);
				FileParameter mFileParameter = mGson.fromJson(appConf, FileParameter.class);  
				
				eMail = mFileParameter.geteMailID();
				deviceId = mFileParameter.getDeviceID();
			}
			else
			{
				// TODO : Error Dialog
				Toast.makeText(UserInformation.this, R.string.general_failure, Toast.LENGTH_SHORT).show();
			}
							
			FileParameter mFileParameter = new FileParameter();
			mFileParameter.seteMailID(eMail);
			// Stores the VehiInfo ordinal as a string; WelcomeActivity parses it back with
			// Integer.parseInt and opens CarInformation on the next launch.
			mFileParameter.setState(String.valueOf(General.State.VehiInfo.ordinal()));
			mFileParameter.setDeviceID(deviceId);
			String  jsonApp = mGson.toJson(mFileParameter);		
				
			// Moves on only if the write succeeds; NEW_TASK with CLEAR_TASK empties the back
			// stack, so Back cannot return to this form.
			if(mgeneral.setData(FILE_APP_CONF, jsonApp, UserInformation.this))
			{
				Intent myIntent = new Intent(UserInformation.this, CarInformation.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
			}		
	    }
		else
	    {
		    // TODO : Error Dialog
		    Toast.makeText(UserInformation.this, R.string.general_failure, Toast.LENGTH_LONG).show();
	    }
	      
		// Runs for both outcomes and dismisses the dialog created in save.
		if(General.pDialog.isShowing())
			General.pDialog.dismiss();
	}
}
