/*
 * Obtains a Google Cloud Messaging registration ID for the device, caches it in private shared
 * preferences together with the app's version code, and reports it to the app's server. gcmCheck
 * is the entry point: after the Play services check it reads the cached ID through
 * getRegistrationId. An empty result starts registerInBackground, which registers, sends the ID to
 * the server and then stores it; a cached ID is sent straight away. The static regid carries the
 * ID between these steps, and sendRegistrationIdToBackend reads it instead of taking a parameter.
 * The server's reply returns through a main-looper Handler to responseActionSaveGcmRegId, which
 * only logs the outcome.
 */
package com.google.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;
import com.lorvidex.smart.view.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GCM 
{
	/**
	 * Static, so every GCM instance shares it; gcmCheck and the background registration write it,
	 * and sendRegistrationIdToBackend reads it.
	 */
	static String regid;
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String EXTRA_MESSAGE = "message";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcm;
    SharedPreferences prefs;
    final String TAG = "GCM ZENE";
    Gson mGson = new Gson();
    AtomicInteger msgId = new AtomicInteger();
	
    /**
     * Returns "" when no ID is stored or when the stored version code differs from the installed
     * one, for example stored 3 and installed 4, which makes the caller register again after an
     * app upgrade.
     */
    public String getRegistrationId ( Activity act) 
	{
	    SharedPreferences mPrefs = getGCMPreferences(act);
	    String registrationId = mPrefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) 
	    {
	        return "";
	    }
	    
	    // A missing version key reads as Integer.MIN_VALUE, which never equals a positive
	    // versionCode, so an ID saved without a version is treated as stale.
	    int registeredVersion = mPrefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(act);
	    
	    if (registeredVersion != currentVersion)
	    {
	        return "";
	    } 
	    else
	        Log.i(TAG,registrationId);
	    
	    return registrationId;
	}
	
    /**
     * Reading and storing must both go through this method so they use the same private "gcmRegId"
     * file.
     */
    private SharedPreferences getGCMPreferences(Activity act) 
    {
        return act.getSharedPreferences("gcmRegId",Context.MODE_PRIVATE);
    }
    
    private static int getAppVersion(Context context) 
    {
	    try 
	    {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	        e.printStackTrace();
	        // The app looks up its own package here, so the checked exception is rethrown
	        // unchecked instead of being returned as a version.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
    
    /**
     * gcm.register is a blocking network call, so it runs on the AsyncTask worker thread.
     */
    public void registerInBackground(final Activity act) 
	{
	    new AsyncTask<Void,Void,String>() 
	    {
	        @Override
	        protected String doInBackground(Void... params) 
	        {
	            String msg = "";
	            try 
	            {
	            	Log.i(TAG,"Inside GCM do in background");
	                if (gcm == null) 
	                {
	                    // Created lazily for callers that skip gcmCheck, which normally sets gcm
	                    // first.
	                    gcm = GoogleCloudMessaging.getInstance(act);
	                }
	                regid = gcm.register(SENDER_ID);
	                msg = "Device registered, registration ID=" + regid;

	                Log.i(TAG,msg+"Inside Do Background");
	                // The ID is sent before it is stored; an IOException from register skips both
	                // steps, so nothing is cached and the next gcmCheck registers again.
	                sendRegistrationIdToBackend(act);

	                // Persist the regID - no need to register again.
	                storeRegistrationId(act, regid);
	                
	            } catch (IOException ex)
	            {
	                msg = "Error :" + ex.getMessage();
	                Log.i(TAG,msg+"Exception");
	            }
	            return msg;
	        }

	        @Override
	        protected void onPostExecute(String msg) 
	        {
	        	Log.i(TAG,msg);
	        }
	    }.execute(null, null, null);
	}
	
	
    /**
     * Reads the e-mail from the JSON in app.conf, then posts the device MAC (as the GCM id), the
     * e-mail, the device model and regid to the "saveGcmRegId" route when online. If app.conf is
     * missing, a toast is shown and the request still goes out with a null e-mail.
     */
    private void sendRegistrationIdToBackend(final Activity act) 
	{
    	String emailID = null;
    	
    	General mgeneral = new General();
		if (mgeneral.fileExists(act, "app.conf")) 
		{
			String appConf = mgeneral.getData("app.conf", act);
			FileParameter mFileParameter = mGson.fromJson(appConf,FileParameter.class);

			mFileParameter.getDeviceID();
			emailID = mFileParameter.geteMailID();
		} 
		else
		{
			// This method can run on the AsyncTask worker, so UI work is posted to the UI thread.
			act.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(act, R.string.general_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}
    	
    	// Bound to the main looper, so the response is handled on the UI thread whatever thread
    	// sent the request; msg.obj is expected to be the response String.
    	Handler mGCMHandler = new Handler(Looper.getMainLooper()) 
    	{
    		@Override
    		public void handleMessage(Message inputMessage) 
    		{
    			String response = (String) inputMessage.obj;
    			responseActionSaveGcmRegId(response);
    		}
    	};
    	 ServerRequest mServerRequest = new ServerRequest(act,mGCMHandler);
   	  
    	 if (regid != null)
		 {
			RequestParameter mRequestParameter = new RequestParameter();
    		String mac = mgeneral.getMAC(act);
    		// Without a MAC no request is sent.
    		if( mac == null )
	    	{
	    		act.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(act, R.string.notification_not_supported, Toast.LENGTH_SHORT).show();
					}
				});
	    	}
	    	else
	    	{
	    		 mRequestParameter.setGcmId(mac);
				 mRequestParameter.setEmailId(emailID);
				 mRequestParameter.setaModel(Build.MODEL);
				 mRequestParameter.setRegKey(regid);
				 
				 String route = "saveGcmRegId";
				 
				 if(General.isOnline(act))
				 {
					 mServerRequest.sendRequest(mRequestParameter, route);
				 }
				 else
				 {
					 try {  
					        // Toast.makeText needs a Looper on the calling thread; prepare throws
					        // if the thread already has one, and that exception is ignored.
					        Looper.prepare(); //For Preparing Message Pool for the child Thread  
					        } catch (Exception e) 
					        {
					    	   
							}
					 Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
				 }
	    	}
			 
		 }
		 else
		 {
		 	Log.i(TAG,"GCM Reg ID is NULL");
		 }
	}
    
    /**
     * Saves the ID with the current version code so that getRegistrationId discards it after an
     * upgrade; commit writes synchronously.
     */
    private void storeRegistrationId(Activity act, String regId) 
	{
	    final SharedPreferences prefs = getGCMPreferences(act);
	    int appVersion = getAppVersion(act);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
    public void gcmCheck(final Activity act)
	{
		if (General.checkPlayServices(act))
		 {
			 gcm = GoogleCloudMessaging.getInstance(act);
			 regid = getRegistrationId(act);
			 if (regid.isEmpty())
			 {
				try {  
			        // Gives a worker thread a Looper before the AsyncTask is created; on a thread
			        // that already has one, prepare throws and the exception is ignored.
			        Looper.prepare(); //For Preparing Message Pool for the child Thread  
			        } catch (Exception e) 
			        {
			    	   
					}
				registerInBackground(act);
			}
			 else
			 {
				 sendRegistrationIdToBackend(act);
			 }
		 }
		 else
		 {	 
			act.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(act, R.string.no_playservice, Toast.LENGTH_SHORT).show();
				}
			});
			// Without Play services the calling activity is closed.
			act.finish();
		 }
	}
	
    public void responseActionSaveGcmRegId(String response)
	{
		 ResponseParameter rsp = mGson.fromJson(response, ResponseParameter.class);
		 int rspCode = rsp.getRspCode();
		 // Success means the response code equals the ordinal of General_Success; either outcome
		 // is only logged.
		 if(rspCode == General.ResponseCode.General_Success.ordinal())
			 Log.i("GCM ZENE","User Registered on Server For Notification");
		 else
			 Log.i("GCM ZENE","Error in GCM Notification");
	}
    
}
