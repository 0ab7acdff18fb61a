/*
 * Signs a user in with a Google+ or Facebook account, sends the resulting email to the server as a
 * "validateEmailId" request, and routes to the next screen based on the server's response code.
 * Either login button disables all inputs and shows a progress bar. The Google path runs through
 * the GoogleApiClient callbacks and resolveSignInError, and the Facebook path through a hidden
 * LoginButton whose result reaches callbackManager and then a Graph "me" request. Both fill the
 * static name and email fields and call zeneServerRequest, whose reply is posted to
 * loginInfoHandler on the main looper and passed through responseAction to updateUI. updateUI
 * writes a JSON FileParameter with a state ordinal to app.conf, then either opens another activity
 * in a cleared task or re-enables the inputs with an error.
 */
package com.lorvidex.smart.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gcm.GCM;
import com.google.gson.Gson;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;

import de.quist.app.errorreporter.ExceptionReporter;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {


	// Local storage file names
    final String FILE_APP_CONF = "app.conf";
    /**
     * Receives the device code typed into editDeviceCode, except in the User_With_Device case,
     * where the server's devId is stored instead.
     */
    final String FILE_IMEI = "IMEI_temp";

	/**
	 * Refreshed from the edit text at the start of each updateUI call.
	 */
	String deviceID = null;
	General mgeneral = new General();
	Gson mGson = new Gson();
	CallbackManager callbackManager;
	AccessTokenTracker accessTokenTracker;

	TextView errorMsg;
	View gPlus, fb;
	ProgressBar mProgressBar;

	/**
	 * Alias for the activity, used inside anonymous listeners, where `this` would be the listener.
	 */
	final Activity LOGIN = this;

	/**
	 * Request code for the Google sign-in resolution intent; onActivityResult only acts on results
	 * carrying it.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * onBackPressed needs two presses to leave. Each login button click resets this to 0, so the
	 * next back press asks for confirmation again.
	 */
	int backButtonCount = 0;
	/**
	 * Last rspCode parsed by responseAction. The onActivityResult parameter of the same name hides
	 * it inside that method.
	 */
	int responseCode;
	/**
	 * Appended to the profile photo URL after its last two characters are dropped in
	 * getProfileInformation.
	 */
	private static final int PROFILE_PIC_SIZE = 400;
	/**
	 * Created on the main looper in onCreate and handed to ServerRequest. Each message's obj is
	 * cast to the raw response String.
	 */
	Handler loginInfoHandler;
	/**
	 * Set by responseAction before updateUI reads getDevId from it.
	 */
	ResponseParameter mResponseParameterlogin;
	EditText editDeviceCode;
	RelativeLayout rldonglekey;
	View mView;

	/**
	 * Static copy of the latest Facebook token, written by accessTokenTracker.
	 */
	static AccessToken currentAccessToken = null;

	/************************* Google+ credentials ********************************/

	private GoogleApiClient mGoogleApiClient;

	// To know if sign-in button pressed or not
	private boolean mSignInClicked;

	/**
	 * Last connection failure that offers a resolution, saved by onConnectionFailed and launched
	 * by resolveSignInError.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * True while the resolution activity is open, so onConnectionFailed does not replace
	 * mConnectionResult until onActivityResult clears the flag.
	 */
	private boolean mIntentInProgress;

	/**
	 * Static, so the values outlive this activity instance. emailGPlus is filled either from the
	 * Facebook Graph reply or from the Google account name.
	 */
	public static String emailGPlus = null, personName = null;

	public static String personPhotoUrl;

	public static String personGooglePlusProfile;

	public static String dob;

	public static int gender;

	/**
	 * Last account name from AccountManager that looks like an email, read only when no Google
	 * person is available.
	 */
	public static String defaultEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Register the exception reporter
		ExceptionReporter.register(this);
		// The exception reporter is registered before any other setup, so failures during creation
		// are covered.
		super.onCreate(savedInstanceState);

		// The Google client is built only on Gingerbread or later; on older versions a toast is
		// shown and mGoogleApiClient stays unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN)
					.addScope(Plus.SCOPE_PLUS_PROFILE).build();
		} else {
			Toast.makeText(LOGIN, R.string.app_build_error, Toast.LENGTH_LONG).show();
		}

		// The Facebook SDK is initialised before setContentView inflates the layout that holds the
		// SDK LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());

		// Animate the activity in
		overridePendingTransition(R.animator.push_in_from_top,
				R.animator.puch_out_from_bottom);
		// Layout and resources actions
		setContentView(R.layout.activity_registeration);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Hidden until a login attempt starts.
		mProgressBar.setVisibility(View.INVISIBLE);
		editDeviceCode = (EditText) findViewById(R.id.editDeviceCode);
		errorMsg = (TextView) findViewById(R.id.errormsg);
		rldonglekey = (RelativeLayout) findViewById(R.id.rlDeviceCode);

		// The same asset font is applied to the device code input and the error text.
		Typeface face = Typeface.createFromAsset(getAssets(),"Fonts/varelaround-regular-webfont.ttf");
		editDeviceCode.setTypeface(face);
		errorMsg.setTypeface(face);

		errorMsg.setVisibility(View.INVISIBLE);
		gPlus = findViewById(R.id.btnLoginWithGPlus);

		fb = findViewById(R.id.btnOverLoginWithFb);

		// Swaps the background color while pressed. Returning false lets the click listener below
		// still receive the click.
		gPlus.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.color.gplus_bg_color_pressed);
						break;

					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.color.gplus_bg_color);
						break;

				}

				return false;
			}
		});

		fb.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.color.fb_bg_color_pressed);
						break;

					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.color.fb_bg_color);
						break;

				}

				return false;
			}
		});

		// Disabling all three inputs keeps a second login from starting while this one runs.
		gPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editDeviceCode.setEnabled(false);
				fb.setEnabled(false);
				gPlus.setEnabled(false);
				backButtonCount = 0;

				if (General.isOnline(LOGIN)) {
					mProgressBar.setVisibility(View.VISIBLE);
					// Once the Google client has connected, the sign-in step is skipped and the
					// email already read by getProfileInformation is sent.
					if (gPlusConnected) {
						zeneServerRequest();
					} else {
						// While a connection is in progress nothing starts here; mSignInClicked is
						// set only when the user's tap has to trigger the sign-in itself.
						if (!mGoogleApiClient.isConnecting()) {
							mSignInClicked = true;
							resolveSignInError();
						}
					}

				} else {
					// Offline: inputs are restored and the no_internet message is shown.
					editDeviceCode.setEnabled(true);
					fb.setEnabled(true);
					gPlus.setEnabled(true);
					mProgressBar.setVisibility(View.INVISIBLE);
					errorMsg.setVisibility(View.VISIBLE);
					errorMsg.setText(LOGIN.getResources().getString(
							R.string.no_internet));
				}
			}

		});

		// Login button for Fb

		callbackManager = CallbackManager.Factory.create();

		// The visible fb view stands in for this SDK button, which is clicked programmatically.
		// The email and public_profile permissions let the Graph request below return an email.
		final LoginButton fbLoginButton = (LoginButton) findViewById(R.id.btnLoginWithFb);
		fbLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken newAccessToken) {
				// Copies each new token into the static field; the tracker is stopped in
				// onDestroy.
				LoginActivity.currentAccessToken = newAccessToken;
			}
		};

		// Callback registration
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// Asks Graph for the logged-in user. If the reply lacks "name" or "email",
						// or the object is null, the exception is caught and the inputs are reset
						// with general_failure.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
															GraphResponse response) {
										try {
											personName = object
													.getString("name");
											emailGPlus = object
													.getString("email");
											zeneServerRequest();
										} catch (Exception e) {
											e.printStackTrace();
											editDeviceCode.setEnabled(true);
											fb.setEnabled(true);
											gPlus.setEnabled(true);
											mProgressBar.setVisibility(View.INVISIBLE);
											errorMsg.setVisibility(View.VISIBLE);
											errorMsg.setText(LOGIN.getResources().getString(
													R.string.general_failure));
										}
									}
								});

						// Restricts the Graph reply to these four fields.
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id,name,link,email");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						// A cancelled Facebook login only restores the inputs, without an error
						// message.
						editDeviceCode.setEnabled(true);
						fb.setEnabled(true);
						gPlus.setEnabled(true);
						mProgressBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onError(FacebookException exception) {
						editDeviceCode.setEnabled(true);
						fb.setEnabled(true);
						gPlus.setEnabled(true);
						mProgressBar.setVisibility(View.INVISIBLE);
						System.out.println("facebook Exception: " + exception);
					}
				});

		// Facebook click: needs a connection and current Play services, even though the login
		// itself goes through Facebook.
		fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backButtonCount = 0;
				editDeviceCode.setEnabled(false);
				fb.setEnabled(false);
				gPlus.setEnabled(false);
				if (General.isOnline(LOGIN)) {
					if (General.checkPlayServices(LOGIN)) {
						editDeviceCode.getText().toString();
						// Logs out and clears the current token first, so fbisLoggedin returns
						// false below and the Facebook login dialog runs on each press.
						LoginManager.getInstance().logOut();
						AccessToken.setCurrentAccessToken(null);
						mProgressBar.setVisibility(View.VISIBLE);

						if (!fbisLoggedin()) {
							fbLoginButton.performClick();
						} else {
							zeneServerRequest();
						}

					} else {
						// Outdated Play services: the message is shown, but the inputs stay
						// disabled and no login starts.
						errorMsg.setVisibility(View.VISIBLE);
						errorMsg.setText(LOGIN.getResources().getString(
								R.string.google_play_services_outdated));
						errorMsg.setSelected(true);
						editDeviceCode.setEnabled(false);
						fb.setEnabled(false);
						gPlus.setEnabled(false);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				} else {
					editDeviceCode.setEnabled(true);
					fb.setEnabled(true);
					gPlus.setEnabled(true);
					mProgressBar.setVisibility(View.INVISIBLE);
					errorMsg.setVisibility(View.VISIBLE);
					errorMsg.setText(LOGIN.getResources().getString(
							R.string.no_internet));
				}
			}

		});

		// loginResult Handler
		loginInfoHandler = new Handler(Looper.getMainLooper()) {
			// Runs on the main thread, so responseAction and updateUI can change views directly.
			@Override
			public void handleMessage(Message inputMessage) {

				String response = (String) inputMessage.obj;

				responseAction(response);

			}

		};

	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// matches("") is true only for an empty string, so any touch or key press while the field
		// is empty restores the hint.
		if (editDeviceCode.getText().toString().matches("")) {
			editDeviceCode.setHint(LOGIN.getResources().getString(
					R.string.enter_dongle_imei));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting on each start lets onConnected or onConnectionFailed fire before the user
		// taps the Google button.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onBackPressed() {

		// back button pressed
		if (backButtonCount >= 1) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, R.string.app_close_confirmation,
					Toast.LENGTH_SHORT).show();
			backButtonCount++;
		}
	}

	protected void onActivityResult(int requestCode, int responseCode,
									Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Forwarded to callbackManager first, so the hidden LoginButton's result reaches the
		// FacebookCallback registered in onCreate.
		callbackManager.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == RC_SIGN_IN) {
			// A cancelled or failed Google resolution clears the sign-in request and restores the
			// inputs.
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
				mProgressBar.setVisibility(View.INVISIBLE);
				editDeviceCode.setEnabled(true);
				fb.setEnabled(true);
				gPlus.setEnabled(true);
			}
			mIntentInProgress = false;
			// Reconnecting after the resolution returns lets a successful sign-in end in
			// onConnected.
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Maps each server response code to a saved app state and a next step. For example,
	 * ReturningUser_ValidDeviceIDAndRegisteredToSameEmail stores the Dashboard ordinal, the email
	 * and the server devId in app.conf, starts the GCM check and opens ZENE. Navigation or the
	 * error display happens only when General.setData returns true. A code matching none of the
	 * branches changes nothing, leaving the progress bar shown by responseAction and the inputs
	 * disabled.
	 */
	private void updateUI(General.ResponseCode responseCode, final String rspString) {

		// A new FileParameter is built on each call, so fields a branch does not set, such as the
		// email in the error branches, are left out of the JSON because Gson skips null fields by
		// default.
		FileParameter mFileParameter = new FileParameter();
		deviceID = editDeviceCode.getText().toString();
		// device and email id not registered

		if (responseCode == General.ResponseCode.NewUser_ValidDeviceIdAndEmailNotRegistered) {
			mFileParameter.seteMailID(emailGPlus);
			mFileParameter.setState(String.valueOf(General.State.UserInfo.ordinal()));
			// The typed code goes to IMEI_temp before app.conf is written.
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);

			// add deviceID in file
			if (mResponseParameterlogin.getDevId() != null
					&& !mResponseParameterlogin.getDevId().isEmpty()) {
				mFileParameter.setDeviceID(mResponseParameterlogin.getDevId());
			}

			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				Intent myIntent = new Intent(this, UserInformation.class);
				// NEW_TASK with CLEAR_TASK clears the existing task, so back from the next screen
				// does not return to this login screen.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
			}
		}

		// exception case
		else if (responseCode == General.ResponseCode.DeviceIdInvalid) {
			// An invalid device code stores NotLoggedIn without writing IMEI_temp, then marks the
			// input area red and re-enables the inputs for another try.
			mFileParameter.setState(String.valueOf(General.State.NotLoggedIn.ordinal()));
			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(LOGIN.getResources().getString(
						R.string.dongle_imei_invalid));
				rldonglekey.setBackgroundColor(getResources().getColor(
						R.color.Red));
				editDeviceCode.setBackgroundColor(getResources().getColor(R.color.white));
				mProgressBar.setVisibility(View.INVISIBLE);
				editDeviceCode.setEnabled(true);
				fb.setEnabled(true);
				gPlus.setEnabled(true);

			}

		} else if (responseCode == General.ResponseCode.ReturningUser_ValidDeviceIDAndRegisteredToSameEmail) {// dev
			// id
			// found
			// and
			// user
			// id
			// found
			// and
			// same

			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);
			mFileParameter.seteMailID(emailGPlus);
			mFileParameter.setState(String.valueOf(General.State.Dashboard.ordinal()));

			// add deviceID in file
			if (mResponseParameterlogin.getDevId() != null
					&& !mResponseParameterlogin.getDevId().isEmpty()) {
				mFileParameter.setDeviceID(mResponseParameterlogin.getDevId());
			}

			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {

				/************** GCM **************/
				Thread gcm = new Thread() {
					public void run() {

						GCM mGCM = new GCM();
						mGCM.gcmCheck(LOGIN);

					}
				};
				/************** GCM **************/

				gcm.start();

				Intent myIntent = new Intent(this, ZENE.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
			}
		} else if (responseCode == General.ResponseCode.DeviceIdValidButRegisteredToOtherEmail) {

			// The device code is kept in IMEI_temp even though login is refused, and the state is
			// saved as NotLoggedIn.
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);
			mFileParameter.setState(String.valueOf(General.State.NotLoggedIn.ordinal()));
			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(LOGIN.getResources().getString(
						R.string.dongle_imei_registered_to_other_email));
				errorMsg.setSelected(true);
				rldonglekey.setBackgroundColor(getResources().getColor(
						R.color.Red));
				editDeviceCode.setBackgroundColor(getResources().getColor(R.color.white));
				mProgressBar.setVisibility(View.INVISIBLE);
				editDeviceCode.setEnabled(true);
				fb.setEnabled(true);
				gPlus.setEnabled(true);

			}

		}

		else if (responseCode == General.ResponseCode.DeviceIdValidAndEmailExistsButNotRegisteredToAnyVehicle) {
			// Email known but no vehicle: the state is VehiInfo and CarInformation opens next.
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);

			mFileParameter.seteMailID(emailGPlus);
			mFileParameter.setState(String.valueOf(General.State.VehiInfo.ordinal()));
			// Reads the same value already read at the top of updateUI.
			deviceID = editDeviceCode.getText().toString();

			// add deviceID in file
			if (mResponseParameterlogin.getDevId() != null
					&& !mResponseParameterlogin.getDevId().isEmpty()) {
				mFileParameter.setDeviceID(mResponseParameterlogin.getDevId());
			}

			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				Intent myIntent = new Intent(this, CarInformation.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
			}
		}

		else if (responseCode == General.ResponseCode.MultiDeviceCase_DeviceIdValidButEmailRegisteredToOtherDeviceToo) {

			// Handled the same way as the no-vehicle case above: VehiInfo state, server devId if
			// present, then CarInformation.
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);
			mFileParameter.seteMailID(emailGPlus);
			mFileParameter.setState(String.valueOf(General.State.VehiInfo.ordinal()));
			deviceID = editDeviceCode.getText().toString();

			// add deviceID in file
			if (mResponseParameterlogin.getDevId() != null
					&& !mResponseParameterlogin.getDevId().isEmpty()) {
				mFileParameter.setDeviceID(mResponseParameterlogin.getDevId());
			}

			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				Intent myIntent = new Intent(this, CarInformation.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
			}
		} else if (responseCode == General.ResponseCode.DeviceDeactivated) {

			// Deactivated device: IMEI_temp is written, the state is NotLoggedIn, and the input
			// area shows the deactivated error.
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);
			mFileParameter.setState(String.valueOf(General.State.NotLoggedIn.ordinal()));
			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(LOGIN.getResources().getString(
						R.string.dongle_imei_deactivated));
				rldonglekey.setBackgroundColor(getResources().getColor(
						R.color.Red));
				editDeviceCode.setBackgroundColor(getResources().getColor(R.color.white));
				mProgressBar.setVisibility(View.INVISIBLE);
				editDeviceCode.setEnabled(true);
				fb.setEnabled(true);
				gPlus.setEnabled(true);

			}
		} else if (responseCode == General.ResponseCode.General_Failure) {
			// General failure: the state is NotLoggedIn and IMEI_temp is not written.
			mFileParameter.setState(String.valueOf(General.State.NotLoggedIn.ordinal()));
			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(LOGIN.getResources().getString(
						R.string.general_failure));
				rldonglekey.setBackgroundColor(getResources().getColor(
						R.color.Red));
				editDeviceCode.setBackgroundColor(getResources().getColor(R.color.white));
				mProgressBar.setVisibility(View.INVISIBLE);
				editDeviceCode.setEnabled(true);
				fb.setEnabled(true);
				gPlus.setEnabled(true);

			}
		} else if (responseCode == General.ResponseCode.User_With_Device) {
			Log.i("mmmm", "user with device");
			// In this branch the device ID comes from the server reply rather than from the input
			// field.
			deviceID = mResponseParameterlogin.getDevId();
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);
			mFileParameter.seteMailID(emailGPlus);
			mFileParameter.setState(String.valueOf(General.State.Dashboard.ordinal()));

			// add deviceID in file
			if (mResponseParameterlogin.getDevId() != null
					&& !mResponseParameterlogin.getDevId().isEmpty()) {
				mFileParameter.setDeviceID(mResponseParameterlogin.getDevId());
			}

			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {

				/************** GCM **************/
				Thread gcm = new Thread() {
					public void run() {

						GCM mGCM = new GCM();
						mGCM.gcmCheck(LOGIN);

					}
				};
				/************** GCM **************/

				gcm.start();

				Log.i("mmmm", "open main");
				Intent myIntent = new Intent(this, ZENE.class);
				// The full raw response is passed to ZENE as the "devs" extra.
				myIntent.putExtra("devs", rspString);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				startActivity(myIntent);
			}
		} else if (responseCode == General.ResponseCode.User_With_No_Device) {
			mFileParameter.seteMailID(emailGPlus);
			mFileParameter.setState(String.valueOf(General.State.VehiInfo.ordinal()));
			// IMEI_temp gets the typed code, while app.conf carries no device ID in this branch.
			mgeneral.setData(FILE_IMEI, deviceID, LOGIN);
			String jsonApp = mGson.toJson(mFileParameter);
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, this)) {

				Intent myIntent = new Intent(this, CarInformation.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				startActivity(myIntent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker started in onCreate, so it no longer writes currentAccessToken after
		// destruction.
		accessTokenTracker.stopTracking();
	}

	/**
	 * Parses the raw reply into ResponseParameter and maps its numeric rspCode to a
	 * General.ResponseCode through getVal. It relies on zeneServerRequest having created
	 * General.pDialog before any reply arrives.
	 */
	private void responseAction(String responselogin) {

		Log.i("mmmm", "Full Response :" + responselogin);
		mResponseParameterlogin = mGson.fromJson(responselogin,
				ResponseParameter.class);
		responseCode = mResponseParameterlogin.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		Log.i("mmmm", "Response :" + responseCode);

		if (General.pDialog.isShowing()) {// close the progress
			// dialog
			General.pDialog.dismiss();
		}

		// The bar stays visible while updateUI decides; only its error branches hide it again.
		mProgressBar.setVisibility(View.VISIBLE);

		updateUI(rsp, responselogin);

	}

	private boolean fbisLoggedin() {
		boolean status = false;
		// True exactly when the Facebook SDK holds a current access token.
		if (AccessToken.getCurrentAccessToken() != null) {
			status = true;
		}
		return status;
	}

	/**
	 * Checks connectivity and Play services, creates the shared progress dialog once, then sends
	 * emailGPlus as a validateEmailId request. The reply reaches loginInfoHandler. An address that
	 * fails the pattern sends nothing.
	 */
	public void zeneServerRequest() {
		if (General.isOnline(this)) {
			if (General.checkPlayServices(this)) {

				if (General.pDialog == null) {
					General.pDialog = new ProgressDialog(this);

					General.pDialog.setMessage("Checking Credentials");
				}// initialize the dialog
				String email = null;

				email = emailGPlus;

				if (email != null) {

					Pattern p = Pattern
							.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

					// Match the given string with the pattern
					Matcher m = p.matcher(email);
					// check whether match is found
					boolean matchFound = m.matches();

					if (email.equals(null) || !matchFound) {

					} else {
						editDeviceCode.getText().toString();

						RequestParameter param = new RequestParameter();
						param.setEmailId(email);

						String requestName = "validateEmailId";

						ServerRequest serverRequest = new ServerRequest(this,
								loginInfoHandler);
						serverRequest.sendRequest(param, requestName);
					}
				} else {

					// No email is known yet: the inputs are restored with a message, and
					// getProfileInformation tries to fill emailGPlus from the Google client for
					// the next tap.
					mProgressBar.setVisibility(View.INVISIBLE);
					editDeviceCode.setEnabled(true);
					fb.setEnabled(true);
					gPlus.setEnabled(true);
					errorMsg.setVisibility(View.VISIBLE);
					errorMsg.setText("Try again! Some issue with google services.");
					getProfileInformation();
				}

			} else {
				// Outdated Play services: the bar is hidden and the message shown, while the
				// inputs keep their current enabled state.
				mProgressBar.setVisibility(View.INVISIBLE);
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(LOGIN.getResources().getString(
						R.string.google_play_services_outdated));
			}
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText(LOGIN.getResources()
					.getString(R.string.no_internet));
		}
	}

	/**************************** Google Plus services start *************************/

	private void resolveSignInError() {
		// Without a failure that offers a resolution, the sign-in is tried again.
		if (mConnectionResult == null) {
			mGoogleApiClient.connect();
		} else if (mConnectionResult.hasResolution()) {
			// The flag is set before launching, so further failures are not stored while the
			// resolution UI is open. Its result returns to onActivityResult under RC_SIGN_IN.
			try {
				mIntentInProgress = true;
				startIntentSenderForResult(mConnectionResult.getResolution()
						.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// If the intent cannot be sent, the inputs are restored and the client reconnects
				// to get a fresh result.
				editDeviceCode.setEnabled(true);
				fb.setEnabled(true);
				gPlus.setEnabled(true);
				mProgressBar.setVisibility(View.INVISIBLE);
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Fills the static profile fields from the connected Google client. Any exception, including
	 * one raised when the client is not connected, is caught and printed, leaving the fields as
	 * they were.
	 */
	public void getProfileInformation() {

		try {
			if (General.checkPermission(this, "android.permission.GET_ACCOUNTS")) {
			}

			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				// For a Plus user, the name, photo, profile URL, birthday, gender and account
				// email are all read. Otherwise only the account email is taken.
				if (currentPerson.isPlusUser()) {
					personName = currentPerson.getDisplayName();
					personPhotoUrl = currentPerson.getImage().getUrl();
					personGooglePlusProfile = currentPerson.getUrl();
					dob = currentPerson.getBirthday();
					gender = currentPerson.getGender();
					emailGPlus = Plus.AccountApi.getAccountName(mGoogleApiClient);
				
					// Drops the last two characters and appends 400; for example, a URL ending in
					// "sz=50" becomes one ending in "sz=400".
					personPhotoUrl = personPhotoUrl.substring(0, personPhotoUrl.length() - 2) + PROFILE_PIC_SIZE;

				} else {
					emailGPlus = Plus.AccountApi.getAccountName(mGoogleApiClient);
					Toast.makeText(this, "Person information is null", Toast.LENGTH_LONG).show();
				}

			} else {

				// Without a current person, each device account is scanned, and the last name that
				// looks like an email wins.
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				Account[] accounts = AccountManager.get(this).getAccounts();
				for (Account account : accounts) {
					if (emailPattern.matcher(account.name).matches()) {
						defaultEmail = account.name;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Load the Profile image 
	private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		
		public LoadProfileImage(ImageView bmImage) {
			this.bmImage = bmImage;
		}
		
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap profileImage = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				profileImage = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return profileImage;
		}
		
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}
	
	/**
	 * Set in onConnected; while true, the Google button sends the server request directly instead
	 * of signing in.
	 */
	boolean gPlusConnected = false;
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		// A failure with no resolution shows the Play services error dialog and restores the
		// inputs.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			editDeviceCode.setEnabled(true);
			fb.setEnabled(true);
			gPlus.setEnabled(true);
			mProgressBar.setVisibility(View.INVISIBLE);
		} else if (!mIntentInProgress) {
			mConnectionResult = result;

			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// The profile is read on every connection, but the server request is sent only after a
		// user-initiated sign-in. The flag is then cleared, so a later reconnect does not send it
		// again.
		getProfileInformation();
		if (mSignInClicked){
			zeneServerRequest();
		}

		mSignInClicked = false;
		gPlusConnected = true;
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away after a suspension.
		mGoogleApiClient.connect();
	}


	/**************************** Google Plus services end ***************************/


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			// On request code 1, the profile is re-read only when the first requested permission
			// was granted.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getProfileInformation();
				}
			}
		}
	}
}
