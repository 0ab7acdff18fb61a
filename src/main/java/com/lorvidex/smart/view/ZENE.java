/*
 * Runs the app's main screen: a navigation drawer that swaps five fragments into one container, an
 * action-bar spinner for picking one of the user's registered devices, and action-bar icons for
 * device status, ignition and notifications. onCreate first reads the device and mail id from
 * app.conf and the device list from the intent or from this activity's preferences. It then builds
 * the UI and a main-looper Handler. Requests go out through the one static ServerRequest, and
 * their replies come back to that Handler, which routes each one by message type to a
 * responseAction method. Much of the state is static (act, deviceID, fragment, zeneProgress and
 * the badge views), so it is shared beyond any one instance. Google location services connect in
 * onStart and disconnect in onStop, and between them they keep phoneLoc and phoneLocState current.
 */
package com.lorvidex.smart.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.lorvidex.smart.custom.CustomSpinnerAdapter;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.NotificationListAdapter;
import com.lorvidex.smart.util.ServerCommVolley;
import com.lorvidex.smart.util.ServerRequest;

import de.quist.app.errorreporter.ExceptionReporter;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

/**
 * ZENE.java is the main activity for usage of the app.
 * 
 * <p>
 * It is the main activity for usage of the app. This activity have a Drawer
 * Layout on extreme left end of the screen through which user can navigate 
 * through different services of the app.
 *
 */
public class ZENE extends Activity implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, LocationListener {
	
	/** Main activity object. */
	public static Activity act;
	/** Sends requests to the server and passes responses to the handler.*/
	static ServerRequest mServerRequest;
	/** Progress dialog shown while waiting for the server. */
	public static ProgressDialog zeneProgress;
	
	/** File name to store configuration.*/
	final String FILE_APP_CONF = "app.conf";
	/** File name to save selected device Id. */
	final String FILE_IMEI = "IMEI_temp";
	/** Seleced Device Id. */
	public static String deviceID;
	/** User's EMail Id. */
	public static String eMail;
	/** Total health issues. */
	String total = "00";
	/** Handler for server responses. */
	static Handler actZENEHandler = null;
	
	/** slider menu elements. */
	static String[] navMenuTitles;
	/** Slider menu icons. */
	private TypedArray navMenuIcons;
	/** Slider menu stuff. */
	private ArrayList<NavDrawerItem> navDrawerItems;
	/** Slider menu adapter. */
	private NavDrawerListAdapter adapter;
	
	/** Nav drawer title. */
	private CharSequence mDrawerTitle;
	/** Toolbar title. */
	private CharSequence mTitle;
	/** Slider menu. */
	static DrawerLayout mDrawerLayout;
	/** Slider menu list. */
	public static ListView mDrawerList;
	/** Slider menu toggle button. */
	private ActionBarDrawerToggle mDrawerToggle;
	/** Used for selected fragment. */
	static Fragment fragment = null;
	
	/** Pending notification count.*/
	private static int count = 0;
	/** View displaying the notification count. */
	private static TextView notificationCount = null;
	/** Notification image view. */
	private static ImageView notibell = null;
	
	/** Back press counter to confirm exit. */
	int backButtonCount = 0;
	/** Support for all the general functions. */
	static final General mgeneral = new General();
	
	/** to parse response from server to json. */
	public static Gson mGson = new Gson();
	/** To handle custom notification list. */
	static NotificationListAdapter notificationListAdapter = null;
	/** Fragment manager. */
	FragmentManager fragmentManager;
	/** Dialog listing the notifications. */
	AlertDialog noti;
	
	/** create a list of elements for notification list.*/
	ArrayList<ResponseParameter> notiDataArrayList = null;
	
	/** User's phone location.	 */
	static Location phoneLoc = null;
	/** User's location state. */
	static String phoneLocState = null;
	
	/** Carname. */
	Spinner carName;
	/** Vehicle names of all the devices. */
	String[] arrVeh = null;
	/** Device Id list. */
	String[] arrDev = null;
	/** Selected position in the car spinner. */
	int carZSpinnerPos = 0;
	/** Device status icon. */
	MenuItem deviceStatus;
	/** Ignition status icon.  */
	MenuItem ignitionStatus;
	/** Notification bell image. */
	private ImageView noti_image = null;
	/** device status.*/
	static General.DEV_STATUS devStatus = General.DEV_STATUS.NONE;
	/** Ignition status. */
	static General.IGNITION ignStatus = General.IGNITION.NONE;
	/** Google location provider api. */
	private GoogleApiClient mGoogleApiClient;
	/** Google location provider to request for location. */
	private LocationRequest mLocationRequest;
	/** Facebook SDK used to share something in facebook.  */
	CallbackManager callbackManager;
	/** To check if a connection resolution intent is in progress. */
	private boolean mIntentInProgress;
	/** Request code for the connection resolution. */
	private static final int RC_SIGN_IN = 0;
	/** Share request code. */
	public static final int REQ_START_SHARE = 2;
	/** the parameter for sharing in facebook. */
	public static ShareDialog shareDialog;
	/** Used to check if a notification request is sent to the server. */
	boolean isNotiRequestSent = false;
	/** Font used in the help dialog.*/
	public static Typeface face;
	/** Twitter consumer key. */
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	/** Twitter consumer secret. */
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    /**
     * The order of steps matters here. The device list must be resolved before the spinner arrays
     * are built. The Handler must exist before ServerRequest is built with it. The drawer adapter
     * and navMenuTitles must be ready before displayView marks an item checked and sets the title.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// The error reporter is registered before any other step of creation runs.
    	ExceptionReporter.register(this); 
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main__drawer);
        // act is static and is set early because fileExists, getData, the toasts, ServerRequest
        // and the Handler callbacks all use it as their Context.
        act = this;
        
        // Holds the parsed device list. It is first filled only on the branch where the intent
        // brings a single new device but no 'devs' extra.
        ResponseParameter mResponseParameterlogin = null;
        // get user's device ID and mail ID
        // Without app.conf only a toast is shown, and deviceID and eMail keep whatever values they
        // already held.
        if(mgeneral.fileExists(act, FILE_APP_CONF)){
			String appConf = mgeneral.getData(FILE_APP_CONF, act);
			// app.conf holds JSON that Gson maps onto FileParameter. Only the device id and the
			// mail id are taken from it here.
			FileParameter mFileParameter = mGson.fromJson(appConf, FileParameter.class);
			deviceID=mFileParameter.getDeviceID();
			eMail=mFileParameter.geteMailID();
		}
		else
		{
			Toast.makeText(act, R.string.general_failure, Toast.LENGTH_LONG).show();
		}
        
        // The device list comes from one of three places. With no extras it is the list saved in
        // preferences. With a 'devs' extra it is that extra, which is also saved. With extras but
        // no 'devs', it is the saved list with the device named by 'devId' and 'lp' put in front.
        Bundle bundle = getIntent().getExtras();
        String devsJson = null;
        if(bundle == null){
        	Log.i("mmmm","bundle is null");
        	// getPreferences is scoped to this activity, so the 'devs' key belongs to ZENE alone;
        	// responseActionLogout clears it.
        	SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        	Log.i("mmmm",sharedPref.getAll().toString());
        	devsJson = sharedPref.getString("devs", null);
        }
        else
        {
        	devsJson = bundle.getString("devs");
        	if(devsJson!=null){
        		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
           		SharedPreferences.Editor editor = sharedPref.edit();
           		editor.putString("devs", devsJson);
           		// commit writes synchronously, so the new list is stored before creation goes on.
           		editor.commit();
        	}
        	else
        	{
        		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        		Log.i("mmmm",sharedPref.getAll().toString());
        		devsJson = sharedPref.getString("devs", null);
        		ResponseParameter[] devs;
        		// If nothing is saved, Gson returns null here, and an empty ResponseParameter is
        		// used instead so the new device still gets a list of its own.
        		mResponseParameterlogin = mGson.fromJson(devsJson, ResponseParameter.class);
        		if(mResponseParameterlogin == null)
        			mResponseParameterlogin = new ResponseParameter();
        		// One slot is added for the new device. Example: with two saved trips the array
        		// gets length 3; the new device takes index 0 and the old ones are copied to
        		// indexes 1 and 2.
        		if(mResponseParameterlogin.getTrips()==null)
        			devs = new ResponseParameter[1];
        		else
	        		devs = new ResponseParameter[mResponseParameterlogin.getTrips().length+1];
        		ResponseParameter newDev = new ResponseParameter();
        		newDev.setDevId(bundle.getString("devId"));
        		newDev.setVehicleId(bundle.getString("lp"));
        		devs[0] = newDev;
        		if(mResponseParameterlogin.getTrips()!=null)
	        		System.arraycopy(mResponseParameterlogin.getTrips(), 0, devs, 1, mResponseParameterlogin.getTrips().length);
        		mResponseParameterlogin.setTrips(devs);
        		devsJson = mGson.toJson(mResponseParameterlogin);
        		SharedPreferences.Editor editor = sharedPref.edit();
           		editor.putString("devs", devsJson);
           		editor.commit();
           		// The added device becomes the current one, so the spinner loop below finds it at
           		// index 0.
           		deviceID = bundle.getString("devId");
        	}
        }
        
        // With no device list from any source, logout runs with a null response, which it treats
        // as success, and this activity finishes without building any UI.
        if(devsJson==null)
        {
        	responseActionLogout(null);
        	finish();
        	return;
        }
        // Every branch ends here, so the list is always parsed again from the final devsJson
        // string.
        mResponseParameterlogin = mGson.fromJson(devsJson, ResponseParameter.class);
        
        carZSpinnerPos  = 0;
        // Both arrays get one extra slot. The last slot of arrVeh takes the 'Add Vehicle' label,
        // while the same slot of arrDev stays null, and onItemSelected uses that null to tell the
        // add entry from a real device. Example: 2 devices give length 3, with arrDev[2] == null
        // and arrVeh[2] == 'Add Vehicle'.
        arrDev = new String[mResponseParameterlogin.getTrips().length+1];
        arrVeh = new String[mResponseParameterlogin.getTrips().length+1];
        for(int i=0;i<mResponseParameterlogin.getTrips().length;i++)
        {
        	arrDev[i] = mResponseParameterlogin.getTrips()[i].getDevId();
        	arrVeh[i] = mResponseParameterlogin.getTrips()[i].getVehicleId();
        	// If deviceID matches no device, the spinner starts at index 0. If several devices
        	// match, the last match wins.
        	if(mResponseParameterlogin.getTrips()[i].getDevId().equals(deviceID))
        	{
        		carZSpinnerPos = i;
        	}
        }
        arrVeh[mResponseParameterlogin.getTrips().length] = "Add Vehicle";
        
        // The last cached getHealthCount reply is read straight from Volley's cache, with no
        // request sent, so the health drawer item has a count at startup. If nothing is cached,
        // total stays '00'.
        Cache cache = ServerCommVolley.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(Constant.url+"/getHealthCount");
        if(entry != null){
	        try {
				String data = new String(entry.data, "UTF-8");
				ResponseParameter mResponseParameter =  mGson.fromJson(data, ResponseParameter.class);
				int engineCount = mResponseParameter.getEngineCount();
				int coolentCount = mResponseParameter.getCoolantCount();
				int batteryCount = mResponseParameter.getBatteryCount();
				int serviceCount = mResponseParameter.getServiceCount();
					
				// Example: engine 1, coolant 0, battery 2 and service 3 give total '6'. The
				// computed value has no zero padding, unlike the default '00'.
				total = String.valueOf(engineCount + coolentCount + batteryCount + serviceCount);
			} catch (Exception e) {
				// Any failure while decoding or parsing the cached bytes leaves total at its
				// previous value.
				e.printStackTrace();
			}
        }
        
        // The Handler is bound to the main looper, so replies posted from worker threads are
        // handled on the UI thread, where views may be changed. what carries the ordinal of an
        // ActZENERequestType and obj carries the raw response string.
        actZENEHandler = new Handler(Looper.getMainLooper())
		{
	    	public void handleMessage(Message inputMessage)
	    	{
    			//get the response
	    		String response =(String) inputMessage.obj;
	    		int type = inputMessage.what;
	    		// Types are compared by ordinal, so the sender must use the same enum order. A
	    		// type that matches none of these branches is dropped without any action.
	    		if(type == General.ActZENERequestType.getNotification.ordinal())
	    		{
	    			responseActionGetNotification(response);
	    		}
	    		else if(type == General.ActZENERequestType.getPendingNotification.ordinal())
	    		{
	    			responseActionGetPendingNotification(response);
	    		}
	    		else if(type == General.ActZENERequestType.getStatus.ordinal())
	    		{
	    			responseActionGetStatus(response);
	    		}
	    		else if(type == General.ActZENERequestType.getVehicleProfile.ordinal())
	    		{
	    			responseActionGetVehicleProfile(response);
	    		}
	    		else if(type == General.ActZENERequestType.removeAllNotification.ordinal())
	    		{
	    			responseActionRemoveAllNotification(response);
	    		}
	    		else if(type == General.ActZENERequestType.removeNotification.ordinal())
	    		{
	    			responseActionRemoveNotification(response);
	    		}
	    		else if(type == General.ActZENERequestType.logout.ordinal())
	    		{
	    			responseActionLogout(response);
	    		}
	    		else if(type == General.ActZENERequestType.deRegDevice.ordinal())
	    		{
	    			responseActionDeRegDevice(response);
	    		}
	    	}
		};
		
		// Every request in this activity goes through this one static instance, so the reply to
		// each of them arrives at actZENEHandler.
		mServerRequest = new ServerRequest(act, actZENEHandler);
		
		// The Facebook SDK is initialized before the CallbackManager and the ShareDialog are
		// created from it.
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(act);
		// After a successful share, a 'social' request reports the current device and mail id to
		// the server. Errors are only printed, and a cancel does nothing.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    @Override
		    public void onSuccess(Sharer.Result result) {
		    	Log.i("Share","Confirm");
		    	RequestParameter param = new RequestParameter();
				param.setDevId(deviceID);
				param.setEmailId(eMail);
				//set the request name
				String requestName ="social";
				// When offline, the share is not reported and no message is shown.
				if(General.isOnline(act))
					mServerRequest.sendRequest(param, requestName);
		    }
		    @Override
		    public void onError(FacebookException error) {
		    	error.printStackTrace();
		    }
		    @Override
		    public void onCancel() {
		    }
		});
		
		// The client is built here but connected only in onStart. This activity itself receives
		// the connection callbacks: onConnected, onConnectionFailed and onConnectionSuspended.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
		
		TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);

		// Fabric is set up with TwitterCore and TweetComposer, both using the auth config built
		// just above.
		Fabric.with(this, new TwitterCore(authConfig), new TweetComposer());
        // mTitle and mDrawerTitle both start as the activity title. The drawer toggle switches
        // between them when the drawer closes or opens.
        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        // Five entries are added, so the title and icon arrays must hold at least five items each.
        // An icon that is missing resolves to -1.
        navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
                .getResourceId(0, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
                .getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
                .getResourceId(2, -1)));
        // The health entry at index 3 shows a counter, filled with the total computed above.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
                .getResourceId(3, -1), true, total));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
                .getResourceId(4, -1)));

        // Recycle the typed array
        navMenuIcons.recycle();

        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // enabling action bar app icon and behaving it as toggle button
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The home icon acts as the drawer toggle. The default title is hidden, and a custom view
        // holding the vehicle spinner takes its place.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = LayoutInflater.from(this);
		// custom action bar view holding the vehicle spinner
		View v = inflator.inflate(R.layout.titletextview, null);
		// The spinner lists arrVeh, including the trailing 'Add Vehicle' entry.
		carName = ((Spinner)v.findViewById(R.id.carname));
		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, R.layout.spinner_item, arrVeh, null);
        adapter.setDropDownViewResource(R.layout.spinner_drop_item);
        carName.setAdapter(adapter);
        // The position is set before the listener is attached, but a Spinner still calls
        // onItemSelected for its selection on first layout, and that call reaches this activity.
        carName.setSelection(carZSpinnerPos);
        carName.setOnItemSelectedListener(this);

        // face is static; the help dialog built in onCreateOptionsMenu reads it later.
        face = Typeface.createFromAsset(getAssets(), "Fonts/varelaround-regular-webfont.ttf");
        getActionBar().setCustomView(v);
       
        // Opening or closing the drawer swaps the action-bar title and rebuilds the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.mipmap.ic_drawer, //nav menu toggle icon
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                // rebuild the options menu
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                // rebuild the options menu
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // A fresh start opens the dashboard (position 1), or the health screen (position 3) when
        // the intent action is 'Health'. Any other action opens the dashboard, and so does any
        // recreation from saved state.
        if (savedInstanceState == null) {
        	String action = getIntent().getAction();
        	if(action == null)
        		// on first launch show the dashboard
        		displayView(1);
        	else if(action.equals("Health"))
        		displayView(3);
        	else
        		displayView(1);
        }
        else
        {
        	displayView(1);
        }
        // The drawer list's click listener is attached only after the first screen has been shown.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        //get notification counts
		RequestParameter param = new RequestParameter();
		// This asks for the pending-notification count, and the reply sets the bell badge through
		// responseActionGetPendingNotification.
		param.setDevId(deviceID);
		//set the request name
		String requestName ="getPendingNotification";
		if(General.isOnline(act))
			mServerRequest.sendRequest(param, requestName);
		else
			Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
		
		// The list that notiListener and responseActionGetNotification fill is created last, after
		// the first request has been sent.
		notiDataArrayList = new ArrayList<ResponseParameter>();
    }
    /**
     * Removes the device at the spinner's selected position from the saved 'devs' list, stores the
     * shorter list, and opens WelcomeActivity. The response code is read but the method does not
     * branch on it.
     */
    private void responseActionDeRegDevice(String response)
    {
		System.out.println("Full Response :"+response);
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode.getVal(responseCode);
		
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
    	Log.i("mmmm",sharedPref.getAll().toString());
    	String devsJson = sharedPref.getString("devs", null);
    	ResponseParameter mResponseParameterlogin = mGson.fromJson(devsJson, ResponseParameter.class);
    	
    	ResponseParameter[] arr = mResponseParameterlogin.getTrips();
    	// The new array is one element shorter, and the loop skips exactly one element: the first
    	// whose index equals the spinner's selection. Example: for trips [A, B, C] with position 1
    	// selected, A goes to index 0, B is skipped while newIndex stays at 1, and C goes to index
    	// 1, giving [A, C].
    	ResponseParameter[] newArr = new ResponseParameter[arr.length-1];
		int newIndex = 0;
		boolean check = true;
		for(ResponseParameter dev:arr)
		{
			Log.i("mmmm",dev.getDevId());
			// After a skip, newIndex still equals the selected position, so check is turned false
			// to keep the next device from being skipped too.
			if(check && newIndex == carName.getSelectedItemPosition())
			{
				check = false;
				Log.i("mmmm","removed "+dev.getDevId()+" "+newIndex);
			}
			else
			{
				newArr[newIndex]=dev;
				newIndex++;
			}
		}
    	mResponseParameterlogin.setTrips(newArr);
    	devsJson = mGson.toJson(mResponseParameterlogin);
    	SharedPreferences.Editor editor = sharedPref.edit();
   		editor.putString("devs", devsJson);
   		editor.commit();
   		
   		// The change is stored in preferences before the next activity starts, so that activity
   		// finds the updated list.
   		Intent myIntent = new Intent(act, WelcomeActivity.class);
		act.startActivity(myIntent);
    }
	/**
	 * Runs on every return to this screen. It recomputes total from the cached health count, then
	 * asks for the vehicle profile of the current device; the reply recreates the shown fragment's
	 * view.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Cache cache = ServerCommVolley.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(Constant.url+"/getHealthCount");
        if(entry != null){
	        try {
				String data = new String(entry.data, "UTF-8");
				ResponseParameter mResponseParameter =  mGson.fromJson(data, ResponseParameter.class);
				int engineCount = mResponseParameter.getEngineCount();
				int coolentCount = mResponseParameter.getCoolantCount();
				int batteryCount = mResponseParameter.getBatteryCount();
				int serviceCount = mResponseParameter.getServiceCount();
					
				total = String.valueOf(engineCount + coolentCount + batteryCount + serviceCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        RequestParameter param1 = new RequestParameter();
		param1.setDevId(deviceID);
		//set the request name
		String requestName1 ="getVehicleProfile";
		if(General.isOnline(act))
			mServerRequest.sendRequest(param1, requestName1);
		else
		{
			Toast.makeText(act, act.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Connecting in onStart and disconnecting in onStop ties location updates to the time the
	 * activity is visible.
	 */
	@Override
    public void onStart()
    {
		super.onStart();
		mGoogleApiClient.connect();
    }
	 @Override
	 public void onStop()
	 {
		 super.onStop();
		  // disconnect is only called while the client is connected.
		  if (mGoogleApiClient.isConnected()) 
		  {
		    	mGoogleApiClient.disconnect();
		  }
	 }
    
    //MENU SECTION STARTS HERE
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // deviceStatus and ignitionStatus are kept so responseActionGetStatus can change their
        // icons. Both stay null until this menu has been built.
        getMenuInflater().inflate(R.menu.main, menu);
        deviceStatus = menu.findItem(R.id.action_devicestatus);
        ignitionStatus = menu.findItem(R.id.action_keys);
        final MenuItem noti = menu.findItem(R.id.action_notification);
        
	    // getStatus is sent from a worker thread, but its reply still arrives on the main looper
	    // through actZENEHandler. Looper.prepare gives this thread a message queue, which a Toast
	    // made on it requires.
	    new Thread(new Runnable() {
			    public void run() {
			      Looper.prepare();
			      //Set request parameters
				  RequestParameter param = new RequestParameter();
				  param.setDevId(deviceID);
				  //set the request name
				  String requestName ="getStatus";
				  if(General.isOnline(act))
					  mServerRequest.sendRequest(param, requestName);
				  else
				  {
					  Toast.makeText(act, act.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				  }
		    }
	   }).start();
        
        MenuItem logout = menu.findItem(R.id.logout);
		// Asks the user to confirm. On yes, a logout request carries the MAC from General.getMAC
		// as the GcmId, together with the mail id and the device model. If no MAC is found, only a
		// failure toast appears.
		logout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	        public boolean onMenuItemClick(MenuItem item) {
	        	new AlertDialog.Builder(act)
	             .setTitle("Logout")
	             .setMessage(R.string.logout_msg)
	             .setIcon(android.R.drawable.ic_dialog_alert)
	             .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {

				      RequestParameter param = new RequestParameter();
					  String mac = mgeneral.getMAC(getApplicationContext());
						if(mac != null)
						{
							param.setGcmId(mac);
							param.setEmailId(eMail);
							param.setaModel(Build.MODEL);
							//set the request name
							String requestName ="logout";
							if(General.isOnline(act))
								mServerRequest.sendRequest(param, requestName);
							else
								Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
						}
						else
						{
							act.runOnUiThread(new Runnable() {
							    @Override public void run() {
							      Toast.makeText(act, R.string.general_failure,Toast.LENGTH_SHORT).show();
							    }
							});
						}
	                 }})
	             .setNegativeButton(android.R.string.no, null).show();
	            // Returning false lets the menu system go on with its default handling of the
	            // item.
	            return false;
	        }
	    });
		
		MenuItem help = menu.findItem(R.id.help);
		help.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
		{
	        public boolean onMenuItemClick(MenuItem item) {
	            // This local DialogFragment picks its title and text from the type of the static
	            // fragment. A fragment that matches none of the groups leaves the layout's own
	            // text in place.
	            class HelpDialogFragmentt extends DialogFragment
	            {
	            	@Override
		            public Dialog onCreateDialog(Bundle savedInstanceState) 
		            {
		            	// Use the Builder class for convenient dialog construction
		            	final View view = act.getLayoutInflater().inflate(R.layout.help_screen, null);
		            	
		            	TextView txtTitle;
		            	TextView txtDetail;		            			            	
		            		            	
		            	// The dialog uses the dark Holo theme and the inflated help_screen view.
		            	// The face font from onCreate is applied to both of its text views.
		            	final AlertDialog HelpDialog = new AlertDialog.Builder(act,AlertDialog.THEME_HOLO_DARK).setView(view).create();
		            	txtTitle = (TextView) view.findViewById(R.id.txtHelpTitle);
		            	txtDetail = (TextView) view.findViewById(R.id.txtHelpDetail);
		            	
		            	txtTitle.setTypeface(face);
		            	txtDetail.setTypeface(face);
		            	// Related screens share one help text: trips with the map, health with OBD
		            	// detail, and settings with the two device-code screens.
		            	if(fragment instanceof DashboardFragment)
		            	{
		            		txtTitle.setText(getResources().getString(R.string.action_dashboard));
		            		txtDetail.setText(getResources().getString(R.string.help_dashboard));
		            	}
		            	else if(fragment instanceof ProfileFragment)
		            	{
		            		txtTitle.setText(getResources().getString(R.string.action_user_name));
		            		txtDetail.setText(getResources().getString(R.string.help_profile));
		            	}
		            	else if(fragment instanceof TripsFragment || fragment instanceof MapsFragment)
		            	{
		            		txtTitle.setText(getResources().getString(R.string.action_trip));
		            		txtDetail.setText(getResources().getString(R.string.help_trips));
		            	}
		            	else if(fragment instanceof HealthDiagnosticsFragment || fragment instanceof ObdDetail)
		            	{
		            		txtTitle.setText(getResources().getString(R.string.action_health));
		            		txtDetail.setText(getResources().getString(R.string.help_health));
		            	}
		            	else if(fragment instanceof SettingsFragment || fragment instanceof DeleteDeviceCode || fragment instanceof ChangeDeviceCode)
		            	{
		            		txtTitle.setText(getResources().getString(R.string.action_settings));
		            		txtDetail.setText(getResources().getString(R.string.help_settings));
		            	}
		            	return HelpDialog;
		            }
	            }
	            DialogFragment dialog = new HelpDialogFragmentt();
	            dialog.show(getFragmentManager(), "HelpDialogFragment");
	            return false;
	        }
	    });
		
		// The notification item has a custom action view. Clicks on that view, on the menu item
		// and on the count label all lead to a notiListener on the bell image.
		View actionView_notification = menu.findItem(R.id.action_notification).getActionView();
		actionView_notification.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        noti_image.performClick();
		    }
		});
		noti_image = (ImageView) actionView_notification.findViewById(R.id.noti_bell);
		// Only the background changes here, to show pressed and released states. Returning false
		// leaves the click to the click listener.
		noti_image.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	v.setBackgroundResource(R.color.Transparent_bg_pressed);
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.setBackgroundResource(R.color.Transparent_bg);
		            break;
		        case MotionEvent.ACTION_CANCEL: {
		        	v.setBackgroundResource(R.color.Transparent_bg);
		        	break;
		        }
		        }
		        return false;
		    }
		});
		noti_image.setOnClickListener(new notiListener());
		
		noti.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	        public boolean onMenuItemClick(MenuItem item) {
	        	Log.i("OnClick", "Menu");
	        	noti_image.performClick();
		        return false;
		    }
	    });
		
		// notificationCount and notibell are static so updateNotiCount can reach them. Before they
		// are set, it only stores the count.
		notificationCount = (TextView) actionView_notification.findViewById(R.id.count);
		notibell = (ImageView) actionView_notification.findViewById(R.id.noti_bell);
		notibell.setMaxWidth(10);
		// Shows a count that may have arrived before this menu existed.
		updateNotiCount(count);
		notificationCount.setOnClickListener(new notiListener());
        return true;
    }
    
	/**
	 * The position whose arrDev slot is null is the 'Add Vehicle' entry: it opens CarInformation
	 * and moves the spinner back to the earlier vehicle. Any other new device becomes the current
	 * one. It is saved to IMEI_temp and app.conf, then status, health count and vehicle profile
	 * are requested for it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		if(arrDev[position] == null)
		{
			Intent myIntent = new Intent(this, CarInformation.class);
            startActivity(myIntent);
            // Restoring the old position calls this listener again, and if that device's id
            // already equals deviceID, nothing more happens.
            carName.setSelection(carZSpinnerPos);
        }
        else 
        {
        	Log.i("mmmm",arrDev[position]);
        	carZSpinnerPos = position;
        	
        	// Selecting the current device again, as the first callback after setup usually does,
        	// only updates carZSpinnerPos.
        	if(!arrDev[position].equals(deviceID)){
	        	deviceID = arrDev[position];
		        String appConf = mgeneral.getData(FILE_APP_CONF, act);
				FileParameter mFileParameter = mGson.fromJson(appConf, FileParameter.class);
				// IMEI_temp gets the new id even when app.conf is missing or cannot be written.
				mgeneral.setData(FILE_IMEI, deviceID, this);
	
				if(mFileParameter != null)
					mFileParameter.setDeviceID(deviceID);
				String jsonApp = mGson.toJson(mFileParameter);
				// success is false when app.conf could not be parsed or written, and then no
				// request is sent and no progress is shown.
				boolean success = mFileParameter != null && mgeneral.setData(FILE_APP_CONF, jsonApp, this);
				// The requests only go out when app.conf was there and was written. The progress
				// shown here is dismissed in responseActionGetVehicleProfile, or right away when
				// offline.
				if(success){				
					  // getStatus and getHealthCount go out from one worker thread, one after the
					  // other. The getStatus reply is handled by responseActionGetStatus.
					  new Thread(new Runnable() {
						    public void run() {
						      Looper.prepare();
						      //Set request parameters
							  RequestParameter param = new RequestParameter();
							  param.setDevId(deviceID);
							  //set the request name
							  String requestName ="getStatus";
							  if(General.isOnline(act))
								  mServerRequest.sendRequest(param, requestName);
							  else
							  {
								  Toast.makeText(act, act.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							  }
							  
							  //Set request parameters
							  param = new RequestParameter();
							  param.setDevId(deviceID);
							  //set the request name
							  requestName ="getHealthCount";
							  if(General.isOnline(act))
								  mServerRequest.sendRequest(param, requestName);
							  else
							  {
								  Toast.makeText(act, act.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
							  }
						    }
					   }).start();
					// zeneProgress is a single static slot, so any dialog already showing is
					// dismissed before it is replaced.
					if(zeneProgress != null && zeneProgress.isShowing())
						zeneProgress.dismiss();
					zeneProgress = new ProgressDialog(act);
					zeneProgress.setMessage("loading ....");
					zeneProgress.setCancelable(false);
					zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					zeneProgress.show();
					RequestParameter param1 = new RequestParameter();
					param1.setDevId(deviceID);
					//set the request name
					String requestName1 ="getVehicleProfile";
					if(General.isOnline(act))
						mServerRequest.sendRequest(param1, requestName1);
					else
					{
						if(zeneProgress != null && zeneProgress.isShowing())
							zeneProgress.dismiss();
						Toast.makeText(act, act.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}
				}
        	}
        }
	}

	/**
	 * Nothing to do: a cleared selection leaves deviceID and carZSpinnerPos as they were.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
  
	/**
	 * Opens the notification list. While isNotiRequestSent is true, further taps do nothing, until
	 * a getNotification reply clears the flag. Each opening resets the adapter and the collected
	 * list, then asks for the pending count and for the first notifications. The progress shown
	 * here is what tells responseActionGetNotification to build a new dialog.
	 */
	class notiListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			if(!isNotiRequestSent)
			{
				notificationListAdapter = null;
				if(notiDataArrayList != null)
					notiDataArrayList.clear();
				NotificationListAdapter.reqStatus = true;
				zeneProgress = new ProgressDialog(act);
				zeneProgress.setMessage("Getting Notification..");
				zeneProgress.setCancelable(true);
				zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				zeneProgress.show();
				new Thread(new Runnable() {
					    public void run() {
					      Looper.prepare();
					      RequestParameter param = new RequestParameter();
				    		param.setDevId(deviceID);
				    		//set the request name
				    		String requestName ="getPendingNotification";
				    		if(General.isOnline(act))
				    			mServerRequest.sendRequest(param, requestName);
				    		else
				    			Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
					    }
				   }).start();
				RequestParameter param = new RequestParameter();
	    		param.setDevId(deviceID);
	    		// Each getNotification request asks for five notifications.
	    		param.setCount("5");
	    		//set the request name
	    		String requestName ="getNotification";
	    		if(General.isOnline(act))
	    		{
	    			// The flag is raised only when the request is really sent. When offline, the
	    			// progress is dismissed at once and the flag stays false.
	    			isNotiRequestSent = true;
	    			mServerRequest.sendRequest(param, requestName);
	    		}
	    		else
	    		{
	    			zeneProgress.dismiss();
	    			Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
	    		}
			}
		}
	}
	
	
	/**
	 * Returns true when either the GPS or the network provider is on. When both are off, it shows
	 * a dialog with a button to open the location settings and returns false right away, without
	 * waiting for the user's answer.
	 */
	public static boolean checkLocationService(final Context context)
    {
    	LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	boolean gps_enabled=false,network_enabled=false;
    	// isProviderEnabled may throw, and a provider whose check throws counts as disabled.
    	try{
    	    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	}catch(Exception ex){}
    	try{
    	    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	}catch(Exception ex){}

    	if(!gps_enabled && !network_enabled)
    	{
    		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    	    dialog.setMessage("Enable Location Service.");
    	    dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface paramDialogInterface, int paramInt) 
    	        {
    	            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	            context.startActivity(myIntent);
    	        }
    	    });
    	    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface paramDialogInterface, int paramInt) 
    	        {
    	        }
    	    });
    	    dialog.show();
    	    return false;
    	}
    	return true;
    }
	//MENU SECTION ENDS HERE
	
	//SLIDE MENU SECTION STARTS AFTER THIS
    /**
     * Slide menu item click listener
     * */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener 
    {
        /**
         * Drawer positions map straight to displayView's cases 0 to 4.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
            // display view for selected nav drawer item
            displayView(position);
        }
    }
    /**
     * The toggle takes taps on the home icon. Any other item goes to the default handling.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) 
        {
            return true;
        }
		// Handle action bar actions click
		return super.onOptionsItemSelected(item);
	}
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}
 
    /**
     * Overridden so the title is also kept in mTitle, which the drawer toggle puts back when the
     * drawer closes.
     */
    @Override
    public void setTitle(CharSequence title) 
    {
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }
 
    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
 
    @Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are passed on to the toggle so its state follows them.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
 
   
    /**
     * When the user leaves while the dashboard timer runs, the timer is cancelled and purged and
     * timerStatus is cleared.
     */
    @Override
    public void onUserLeaveHint()
    {
    	super.onUserLeaveHint();
    	if(fragment instanceof DashboardFragment && DashboardFragment.timerStatus)
    	{
    		DashboardFragment.timerStatus = false;
			DashboardFragment.timer.cancel();
			DashboardFragment.timer.purge();
    	}
    }
    
    @SuppressLint("RtlHardcoded") 
	@Override
    public void onBackPressed() 
    {
    	// The fragment is read back from the container, so the static field matches what is shown
    	// after earlier back presses popped the stack.
    	fragment = getFragmentManager().findFragmentById(R.id.frame_container);
    	// An open drawer is closed first. On the dashboard, the first press shows a toast and the
    	// second goes to the home screen. On the profile, trips, health and settings screens, that
    	// screen's drawer item is checked before the default back handling pops the stack.
    	if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) 
    	{
    		mDrawerLayout.closeDrawer(Gravity.LEFT);
    	}
    	else if (fragment instanceof DashboardFragment)
    	{
    		mDrawerList.setItemChecked(1, true);
			mDrawerList.setSelection(1);
			
			//back button is pressed twice, exit app
			if(backButtonCount >= 1)
	        {
	            // Example: the first back press on the dashboard only shows the toast and raises
	            // backButtonCount from 0 to 1; the next press gets here. displayView sets the
	            // counter back to 0, so opening any screen starts the count over.
	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_HOME);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent);
	            finish();
	        }
	        else
	        {
	        	//show toast for app exit confirmation
	        	Toast.makeText(this, R.string.app_close_confirmation, Toast.LENGTH_SHORT).show();
	        	backButtonCount++;
	        }
		}
    	else if (fragment instanceof ProfileFragment)
    	{
    		mDrawerList.setItemChecked(0, true);
			mDrawerList.setSelection(0);
    		super.onBackPressed();
		}
    	else if (fragment instanceof TripsFragment)
    	{
    		mDrawerList.setItemChecked(2, true);
			mDrawerList.setSelection(2);
    		super.onBackPressed();
		}
    	else if (fragment instanceof HealthDiagnosticsFragment)
    	{
    		mDrawerList.setItemChecked(3, true);
			mDrawerList.setSelection(3);
    		super.onBackPressed();
		}
    	else if (fragment instanceof SettingsFragment)
    	{
    		mDrawerList.setItemChecked(4, true);
			mDrawerList.setSelection(4);
    		super.onBackPressed();
		}
    	else
    	{
    		super.onBackPressed();
    	}
    }
    
    /**
     * Each known position creates a new fragment, replaces the container's content with it, and
     * puts it on the back stack under its class name. An unknown position leaves the static
     * fragment as it was, so the previous fragment is committed again. The failure toast appears
     * only when no fragment was ever set.
     */
    private void displayView(int position) 
    {
    	backButtonCount = 0;
        // update the main content by replacing fragments
        switch (position)
        {
        case 0:
        	fragment = new ProfileFragment();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            break;
        case 1:
            fragment = new DashboardFragment();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            break;
        case 2:
            fragment = new TripsFragment();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            break;
        case 3:
            fragment = new HealthDiagnosticsFragment();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            break;
        case 4:
            fragment = new SettingsFragment();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            break;
        default:
        	break;
        }
        if (fragment != null) {
        	fragmentManager = getFragmentManager();
        	// addToBackStack makes back pop to the previous screen instead of closing the
        	// activity, and onBackPressed depends on this.
        	fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack( fragment.getClass().getName() ).commit();
            // update selected item and title
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            setTitle(navMenuTitles[position]);
        } 
        else 
        {
        	Toast.makeText(act, R.string.general_failure, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
    	return super.onTouchEvent(event);
	}
  //SLIDE MENU SECTION ENDS BEFORE THIS
    
    //RESPONSE PROCESSING SECTION STARTS AFTER THIS
    private void responseActionGetStatus(String response)
	{
		// devState and ignitionState are compared with enum ordinals, so the server's numbers must
		// follow the order in which DEV_STATUS and IGNITION are declared. A value that matches
		// nothing leaves its icon and static status unchanged. Any exception, such as from a null
		// reply, menu items not yet built, or a missing or non-numeric count, is printed and skips
		// the remaining steps.
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		try
		{
			if(mResponseParameter.getDevState() == General.DEV_STATUS.GREEN_GSM_GPS_OK.ordinal())
			{
				deviceStatus.setIcon(R.mipmap.ic_device_ok);
				devStatus = General.DEV_STATUS.GREEN_GSM_GPS_OK;
			}
			else if(mResponseParameter.getDevState() == General.DEV_STATUS.GREY_NEW.ordinal())
			{
				deviceStatus.setIcon(R.mipmap.ic_device_never_connected);
				devStatus = General.DEV_STATUS.GREY_NEW;
			}
			else if(mResponseParameter.getDevState() == General.DEV_STATUS.RED_GSM_GPS_STALE.ordinal())
			{
				deviceStatus.setIcon(R.mipmap.ic_device_need_attention);
				devStatus = General.DEV_STATUS.RED_GSM_GPS_STALE;
			}
			else if(mResponseParameter.getDevState() == General.DEV_STATUS.YELLOW_GSM_OK_GPS_STALE.ordinal())
			{
				deviceStatus.setIcon(R.mipmap.ic_device_out_reach);
				devStatus = General.DEV_STATUS.YELLOW_GSM_OK_GPS_STALE;
			}			
			else if(mResponseParameter.getDevState() == General.DEV_STATUS.NONE.ordinal())
			{
				deviceStatus.setIcon(R.mipmap.ic_device_never_connected);
				devStatus = General.DEV_STATUS.NONE;
			}
			else if(mResponseParameter.getDevState() == General.DEV_STATUS.GREEN_SLEEPING.ordinal())
			{
				deviceStatus.setIcon(R.mipmap.ic_device_sleep);
				devStatus = General.DEV_STATUS.GREEN_SLEEPING;
			}
			
			if(mResponseParameter.getIgnitionState() == General.IGNITION.ON.ordinal())
			{
				ignitionStatus.setIcon(R.mipmap.ic_ignition_on);
				ignStatus = General.IGNITION.ON;
			}
			else if(mResponseParameter.getIgnitionState() == General.IGNITION.OFF.ordinal())
			{
				ignitionStatus.setIcon(R.mipmap.ic_ignition_off);
				ignStatus = General.IGNITION.OFF;
			}
			else if(mResponseParameter.getIgnitionState() == General.IGNITION.NONE.ordinal())
			{
				// NONE shows the same icon as OFF, but the static ignStatus still tells them
				// apart.
				ignitionStatus.setIcon(R.mipmap.ic_ignition_off);
				ignStatus = General.IGNITION.NONE;
			}
			// The count in the status reply also refreshes the bell badge.
			updateNotiCount(Integer.parseInt(mResponseParameter.getCount()));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the progress that onItemSelected showed and stores the returned device id in
	 * IMEI_temp. It then detaches and reattaches the current fragment so its view is created
	 * again. Any exception from the transaction, for example with a null fragment, is swallowed.
	 */
	private void responseActionGetVehicleProfile(String response)
	{
		if(zeneProgress != null && zeneProgress.isShowing())
			zeneProgress.dismiss();
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		mgeneral.setData(FILE_IMEI, mResponseParameter.getDevId(), this);
		try{
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        ft.detach(fragment).attach(fragment).commit();
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Handles one page of notifications. If the progress from notiListener is still showing, the
	 * page starts a new list dialog. If the adapter already exists, it is refreshed in place with
	 * the longer list. Every success sets the bell badge to 0.
	 */
	private void responseActionGetNotification(String response)
	{
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		if(rsp == General.ResponseCode.General_Success)
		{
			ResponseParameter[] notiData =  mResponseParameter.getNotification();
			updateNotiCount(0);
			if(rsp != null)
			{
				// An empty page while the progress shows means there are no notifications at all.
				// With no progress showing, the page counts as a later one that found nothing
				// more.
				if(notiData == null || notiData.length == 0)
				{
					if(zeneProgress.isShowing())
					{
						zeneProgress.dismiss();
						isNotiRequestSent = false;
						Toast.makeText(act, "No Notifications found..!!", Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(act, "No More Notifications found..!!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					for (int i = 0; i < notiData.length; i++) {
						// Items are appended, so pages pile up in notiDataArrayList until
						// notiListener clears it on the next opening.
						notiDataArrayList.add(notiData[i]);
					}
					// The flag is cleared as soon as items arrive, which lets the bell be tapped
					// again.
					isNotiRequestSent = false;
					if(notificationListAdapter == null)
					{
						if(zeneProgress.isShowing())
						{
							// The adapter and dialog are built only while the progress is still
							// showing. Without it, items are stored but no dialog appears.
							notificationListAdapter = new NotificationListAdapter (act, notiDataArrayList, mServerRequest);
							noti = new AlertDialog.Builder(ZENE.act)
									.setTitle("Notification")
									.setAdapter(ZENE.notificationListAdapter, null)
									.setIcon(R.mipmap.app_launcher)
									.setNegativeButton("Clear All", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

											RequestParameter param = new RequestParameter();
											param.setDevId(deviceID);
											// Clear All sends the first listed notification's
											// timestamp, converted to a Long, as the 'from' value.
											// The reply is handled by
											// responseActionRemoveAllNotification.
											param.setFrom(Long.valueOf(notiDataArrayList.get(0)
													.getTimestamp()));
											// set the request name
											String requestName = "removeAllNotification";
											if (General.isOnline(act))
												mServerRequest.sendRequest(param, requestName);
											else
												Toast.makeText(act, R.string.no_internet,
														Toast.LENGTH_SHORT).show();

										}
									})
									.setNeutralButton("Cancel", null)
									.show();
							if(zeneProgress.isShowing())
								zeneProgress.dismiss();
						}
					}
					else
					{
						// The static rsp field of NotificationListAdapter is pointed at the same
						// list before the adapter is told that its data changed.
						NotificationListAdapter.rsp = notiDataArrayList;
						notificationListAdapter.notifyDataSetChanged();
						NotificationListAdapter.reqStatus = true;
					}
				}
			}
		}
		else if(rsp == General.ResponseCode.General_Failure)
		{
			// On failure the progress is dismissed and the flag is reset, so the user can try
			// again.
			zeneProgress.dismiss();
			isNotiRequestSent = false;
			Toast.makeText(act, R.string.general_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only updates the badge. A success without a count leaves the badge as it was, and a
	 * non-numeric count throws from parseInt.
	 */
	private void responseActionGetPendingNotification(String response)
	{
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		if(rsp == General.ResponseCode.General_Success)
		{
			if(mResponseParameter.getCount()!=null)
				updateNotiCount(Integer.parseInt(mResponseParameter.getCount()));
		}
		else if(rsp == General.ResponseCode.General_Failure)
		{
			Toast.makeText(act, R.string.general_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The count is always stored. The views are changed only after onCreateOptionsMenu has found
	 * them, and the change is posted through runOnUiThread because views may only be changed on
	 * the UI thread. Zero hides the number and shows the plain bell; any other value shows the
	 * number and the ringing bell.
	 */
	public static void updateNotiCount(final int _count)
	{
		count = _count;
		if(notificationCount != null)
		{
			act.runOnUiThread(new Runnable() {
			    @Override public void run() {
			    	if(_count == 0)
			    	{
			    		notificationCount.setVisibility(View.INVISIBLE);
			    		notibell.setImageResource(R.mipmap.ic_bell);
			    	}
			    	else
					{
			    		notificationCount.setVisibility(View.VISIBLE);
			    		notificationCount.setText(Integer.toString(_count));
			    		notibell.setImageResource(R.mipmap.ic_bell_ringing);
			    	}
			    }
			});
		}
	}


	/**
	 * On success the open dialog is cancelled and the bell is clicked again, which reloads the
	 * list from scratch through notiListener.
	 */
	private void responseActionRemoveNotification(String response)
	{
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		if(rsp == General.ResponseCode.General_Success)
		{
			noti.cancel();
			noti_image.performClick();
		}
		else if(rsp == General.ResponseCode.General_Failure)
		{
			Toast.makeText(act, R.string.general_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On success the local list is emptied and the adapter refreshed before the dialog is
	 * cancelled.
	 */
	private void responseActionRemoveAllNotification(String response)
	{
		ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		if(rsp == General.ResponseCode.General_Success)
		{
			if(notiDataArrayList != null && notificationListAdapter != null)
			{
				notiDataArrayList.clear();
				notificationListAdapter.notifyDataSetChanged();
				
			}
			noti.cancel();
		}
		else if(rsp == General.ResponseCode.General_Failure)
		{
			Toast.makeText(act, R.string.general_failure, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A null response, which onCreate passes when it finds no device list, counts as success. On
	 * success, app.conf is deleted, and only if that works are IMEI_temp, the Volley cache and the
	 * cache cleared by SettingsFragment.deleteCache removed too. Then this activity's preferences
	 * are cleared and LoginActivity is started.
	 */
	private void responseActionLogout(String response)
	{
		General.ResponseCode rsp = General.ResponseCode.General_Success;
		if(response!=null){
			System.out.println("Full Response :"+response);
			ResponseParameter mResponseParameter =  mGson.fromJson(response, ResponseParameter.class);
			int responseCode = mResponseParameter.getRspCode();
			rsp = General.ResponseCode.getVal(responseCode);
		}
		if(rsp == General.ResponseCode.General_Success)
		{
			// Without app.conf the file deletions are skipped, but the preferences are still
			// cleared and the login screen still opens.
			if(mgeneral.fileExists(act, FILE_APP_CONF))
			{
				File file = act.getFileStreamPath(FILE_APP_CONF);
				if(file.delete())
				{
					File fileIMEI = act.getFileStreamPath(FILE_IMEI);
					if(fileIMEI.delete()){
		    			System.out.println(fileIMEI.getName() + " is deleted!");
		    		}else{
		    			System.out.println("Delete operation is failed.");
		    		}
					General.clearVolleyCache();
					System.out.println(file.getName() + " is deleted!");
					SettingsFragment.deleteCache(act);
				}
				else
				{
					System.out.println("Delete operation is failed.");
				}
			}
			
	       	SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
	       	sharedPref.edit().clear().commit();
	       	//call login Activity
			Intent  myIntent = new Intent(act, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from
			// the login screen does not return here.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			act.startActivity(myIntent);
		}
		else if(rsp == General.ResponseCode.General_Failure)
		{
			Toast.makeText(act, R.string.logout_error, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i("Code",requestCode+" "+resultCode);
		
		// Results with code 64207 go to the callback manager, which then runs the share callbacks
		// registered in onCreate.
		if(requestCode == 64207)
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == RC_SIGN_IN){
			// RC_SIGN_IN ends a resolution started in onConnectionFailed. The flag is cleared, and
			// the client reconnects unless a connect is already under way.
			mIntentInProgress = false;
			if(!mGoogleApiClient.isConnecting()){
				mGoogleApiClient.connect();
			}
		}
		
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// mIntentInProgress stops a second failure from starting another resolution while one is
		// open. Failures that have no resolution are ignored.
		if(!mIntentInProgress && result.hasResolution()){
			try{
				mIntentInProgress = true;
				startIntentSenderForResult(result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			}catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the flag is reset and a plain reconnect
				// is tried.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
		// Create the LoationRequest object
				mLocationRequest = new LocationRequest();
				// Set the update interval to 1 HOUR
				mLocationRequest.setInterval(3600000);
				// Set the fastest update interval to 10 SEC
				mLocationRequest.setFastestInterval(10000);
				
				mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
				mLocationRequest.setSmallestDisplacement(1);
				
				
				int permissionCheck = ContextCompat.checkSelfPermission(this,
				        Manifest.permission.ACCESS_FINE_LOCATION);

				// Without fine location permission, the permission is requested and updates start
				// only once onRequestPermissionsResult sees it granted.
				if(permissionCheck!=PackageManager.PERMISSION_GRANTED)
				{
					// request code 42 is handled in onRequestPermissionsResult
					ActivityCompat.requestPermissions(ZENE.this,
			                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
			                42);
				}	
				else
				{		
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
				}
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects at once after a suspension.
		mGoogleApiClient.connect();
	}
	
	
	@Override
	public void onLocationChanged(Location currentlocation) {
		if(currentlocation!=null)
		{
			// The newest fix is stored in the static phoneLoc before the state lookup, so if
			// General.getState fails, phoneLoc is new while phoneLocState keeps its old value.
			phoneLoc= currentlocation;
			try {
				phoneLocState= General.getState(currentlocation.getLatitude(), currentlocation.getLongitude(), this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Codes 1 and 42 both fall through to the shared check below, and any other code returns
        // early.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
                {
                }
                break;
            }
            case 42:
                break;
            default:
                return;
        }

        // The first result decides. If it is granted, updates start with the request built in
        // onConnected. Otherwise, including an empty result from a cancelled request, a denial
        // toast is shown.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
        {
        	LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
        else
        {
        	Toast.makeText(getApplicationContext(), "Location permission denied", Toast.LENGTH_SHORT).show();
        }
    }
	
}
