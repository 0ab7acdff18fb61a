/*
 * Splash screen that picks the next screen from the state saved in app.conf. checkVer runs from
 * onCreate: it parses app.conf, maps its numeric state through General.State.getVal and, after a
 * 200 ms delay, starts ZENE for Dashboard, CarInformation for VehiInfo, UserInformation for
 * UserInfo, and LoginActivity for any other state or when the file is missing.
 * responseActionCheckVersion repeats the same routing when welcomeHandler delivers a
 * General_Success reply and shows the version error dialog on General_Failure. The Dashboard path
 * also runs a GCM check on a background thread.
 */
package com.lorvidex.smart.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gcm.GCM;
import com.google.gson.Gson;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;

import de.quist.app.errorreporter.ExceptionReporter;

public class WelcomeActivity extends Activity
{
	static final String TAG = "ZENE";
	/**
	 * Static, so one Gson instance is shared by every instance of this activity.
	 */
	static Gson mGson = new Gson();
	General mgeneral = new General();
	
	
    final String FILE_APP_CONF 		= "app.conf";	
    
    /**
     * Last raw JSON read from app.conf, held in a static field that outlives this instance.
     */
    static String app_GSON = null;
	Intent myIntent = null;
	/**
	 * Holds this activity for the background GCM thread and for onResume.
	 */
	Activity act;
	GCM mGCM = new GCM();
	ServerRequest mServerRequest = null;
	
	Handler welcomeHandler = null;
	
	/**
	 * Error codes passed as errType to showErrDialog and on to ErrDialogFragment.
	 */
	final int NO_INTERNET = 0;
	final int VERSION_FAILURE = 1;
	final int PLAY_SERVICES_FAILURE = 2;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ExceptionReporter.register(this);
				
		// Passing null instead of savedInstanceState starts the activity fresh each time, so no
		// saved fragments, such as an earlier error dialog, are restored.
		super.onCreate(null);
		setContentView(R.layout.activity_welcome);
		act = this;
		 						
		// Monitor the server callback
		welcomeHandler = new Handler(Looper.getMainLooper ())
		{
		    @Override
		    public void handleMessage(Message inputMessage) 
		    {
		        String response = (String)inputMessage.obj;
		        WelcomeActivity.this.responseActionCheckVersion(response);	        
		    }
		};
		
		// Server request instance bound to the callback handler.
		mServerRequest = new ServerRequest(WelcomeActivity.this,welcomeHandler);
		
		// Routing starts at once, without waiting for any server reply.
		checkVer();
	}
	
	/**
	 * Example: after UserInformation's success path, app.conf holds the VehiInfo ordinal as a
	 * string; parseInt turns it back into an int, getVal maps it to VehiInfo, and CarInformation
	 * opens 200 ms later.
	 */
	void checkVer()
	{
		if(mgeneral.fileExists(WelcomeActivity.this, FILE_APP_CONF))
		{
			app_GSON = mgeneral.getData(FILE_APP_CONF, WelcomeActivity.this);
			FileParameter mFileParameter = mGson.fromJson(app_GSON, FileParameter.class);  
			// The stored state must be an integer string; a null or non-numeric value makes
			// parseInt throw NumberFormatException.
			int stateFromFile = Integer.parseInt(mFileParameter.getState());
						
			General.State state = General.State.getVal(stateFromFile);
			
			switch(state)
			{
				case Dashboard:
					{
						// gcmCheck runs on a plain background thread so it does not block the UI
						// thread.
						new Thread()
						{
						  public void run() 
						  {
						     mGCM.gcmCheck(act);
						  }
						}.start();	
						
						// A Handler created without a looper binds to the calling thread's looper,
						// here the main thread, so the Runnable runs on the UI thread 200 ms
						// later.
						Handler handler = new Handler(); 
					    handler.postDelayed(new Runnable()
					    { 
					         public void run() 
					         {      
					        	myIntent = new Intent(WelcomeActivity.this, ZENE.class);			  
								// The action of the intent that launched this activity is
								// forwarded to ZENE when it is not null.
								Intent i = getIntent();
								String action = i.getAction(); 
								if(action!=null)
									myIntent.setAction(action);
								startActivity(myIntent);
					         } 
					    }, 200L);
					    
					    break;
					}
					
				case VehiInfo:
					{
			        	 Handler handler = new Handler(); 
						    handler.postDelayed(new Runnable()
						    { 
						         public void run() 
						         {      
						        	myIntent = new Intent(WelcomeActivity.this, CarInformation.class);
									startActivity(myIntent);
						         } 
						    }, 200L);
						    
						    break;
					}
					
				case UserInfo:
					{
			        	 Handler handler = new Handler(); 
						    handler.postDelayed(new Runnable()
						    { 
						         public void run() 
						         {       		       
						        	myIntent = new Intent(WelcomeActivity.this, UserInformation.class);
									startActivity(myIntent);
						         } 
						    }, 200L);
						    
						    break;
					}
					
				case NotLoggedIn:
					{
						 Handler handler = new Handler(); 
						    handler.postDelayed(new Runnable()
						    { 
						         public void run() 
						         {        
								 myIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
								 startActivity(myIntent);
								} 
						    }, 200L);
						    
						    break;
					}
					
				// Any other state getVal returns is routed to login, the same as NotLoggedIn.
				default:
					{
						Handler handler = new Handler(); 
					    handler.postDelayed(new Runnable()
					    { 
					         public void run() 
					         {        
							 	myIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
							 	startActivity(myIntent);
							} 
					    }, 200L);	
						
						break;
					}
			}
		}
		else
		{
		 	  // No app.conf means nothing has been saved yet, so login opens.
		 	  Handler handler = new Handler(); 
			    handler.postDelayed(new Runnable()
			    { 
			         public void run() 
			         {
					 	myIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
						startActivity(myIntent);
					} 
			    }, 200L);					
		 }
	}
	
	
	@Override
	public void onBackPressed() 
	{
	    // Back opens the home screen and finishes this activity instead of returning to a previous
	    // one.
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    finish();
	}
	
	/**
	 * Left empty, so no instance state is saved; this pairs with the null passed to
	 * super.onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Play services are checked on every resume, not only on creation.
		General.checkPlayServices(act);
	}
	
	private void responseActionCheckVersion(String response)
	{
		ResponseParameter mResponseParameter = mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
						
		// Only General_Success and General_Failure are acted on; any other code does nothing.
		if(rsp == General.ResponseCode.General_Success)
		{					
			if(mgeneral.fileExists(WelcomeActivity.this, FILE_APP_CONF))
			{
				app_GSON = mgeneral.getData(FILE_APP_CONF, WelcomeActivity.this);
				FileParameter mFileParameter = mGson.fromJson(app_GSON, FileParameter.class);  
				int stateFromFile = Integer.parseInt(mFileParameter.getState());
							
				General.State state = General.State.getVal(stateFromFile);
				
				switch(state)
				{
					case Dashboard:
						{
							new Thread()
							{
							  public void run() 
							  {
							     mGCM.gcmCheck(act);
							  }
							}.start();
							
							Handler handler = new Handler(); 
						    handler.postDelayed(new Runnable()
						    { 
						         public void run() 
						         {      
						        	myIntent = new Intent(WelcomeActivity.this, ZENE.class);
						        	Intent i = getIntent();
									String action = i.getAction(); 
									if(action!=null)
										myIntent.setAction(action);
									startActivity(myIntent);
						         } 
						    }, 200L);
						    
						    break;
						}
						
					case VehiInfo:
						{
				        	 Handler handler = new Handler(); 
							    handler.postDelayed(new Runnable()
							    { 
							         public void run() 
							         {      
							        	myIntent = new Intent(WelcomeActivity.this, CarInformation.class);
										startActivity(myIntent);
							         } 
							    }, 200L);
							    
							    break;
						}
						
					case UserInfo:
						{
				        	 Handler handler = new Handler(); 
							    handler.postDelayed(new Runnable()
							    { 
							         public void run() 
							         {       		       
							        	myIntent = new Intent(WelcomeActivity.this, UserInformation.class);
										startActivity(myIntent);
							         } 
							    }, 200L);
							    
							    break;
						}
						
					case NotLoggedIn:
						{
							 Handler handler = new Handler(); 
							    handler.postDelayed(new Runnable()
							    { 
							         public void run() 
							         {        
									 myIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
									 startActivity(myIntent);
									} 
							    }, 200L);
							    
							    break;
						}
						
					default:
						{
							Handler handler = new Handler(); 
						    handler.postDelayed(new Runnable()
						    { 
						         public void run() 
						         {        
								 	myIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
								 	startActivity(myIntent);
								} 
						    }, 200L);	
							
							break;
						}
				}
			}
			else
			{
			 	  Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable()
				    { 
				         public void run() 
				         {
						 	myIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
							startActivity(myIntent);
						} 
				    }, 200L);					
			 }
								
		}
		else if(rsp == General.ResponseCode.General_Failure)
		{		
			// A General_Failure reply to the version check is reported with the VERSION_FAILURE
			// code.
			showErrDialog(VERSION_FAILURE);				
		} 			
	}
	
	
	public void showErrDialog(int errType)
	{		
		//Create an instance of the dialog
		DialogFragment dialog = new ErrDialogFragment();
		// errType travels in the fragment's arguments under the key "errType", and the tag lets
		// the fragment manager find the dialog.
		Bundle bundle = new Bundle();
		bundle.putInt("errType", errType);
		dialog.setArguments(bundle);
	    dialog.show(getFragmentManager(), "ErrDialogFragment");	
	}
}
