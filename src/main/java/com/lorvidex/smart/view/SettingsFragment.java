/*
 * Settings screen that shows the signed-in user's details, three alert switches and a sensitivity
 * seek bar, and saves them back to the server. When the view is built, it sends a
 * notificationStatus request from a worker thread and a getUser request from the calling thread.
 * Replies arrive on a main-looper Handler, which routes them by message type to the two response
 * methods; these fill the views, the alert flags and the static emergency-number array. On pause,
 * the flags, the joined numbers and the seek bar value go out as an updateNotifications request,
 * but only after the status reply has set statusLoaded. Static helpers also delete the app's cache
 * directory.
 */
package com.lorvidex.smart.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;

import java.io.File;

public class SettingsFragment extends Fragment {

	TextView txtUserName, txtUserContact;
	EditText editTextDeviceRemovalNo;
	Switch swAccidentAlert, swDeviceRemoveAlert, swNotiAlert;
	TextView txtAccAlertAddNumber;
	/**
	 * These mirror the three switches and are what onPause sends. They start true to match the
	 * switches, which are set checked before their listeners are attached.
	 */
	boolean accAlert = true, removalAlert = true, notiAlert = true;
	/** Set once this view's notification status has arrived; until then nothing is sent on pause. */
	boolean statusLoaded = false;
	ServerRequest mServerRequest = null;
	Handler settingsHandler = null;
	SeekBar accSeekBar = null;
	/**
	 * Static, so the numbers outlive this fragment instance. The getUser reply fills it and
	 * onPause reads it, sending nothing while it is null, empty or starts with an empty entry.
	 */
	public static String[] mArrayEmergencyNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false, so the returned view is not yet attached to the
		// container.
		View rootView = inflater.inflate(R.layout.activity_setting, container,
				false);

		// Bound to the main looper so the response methods may touch views even when the request
		// was sent from the worker thread below. The message's what carries the
		// SettingsRequestType ordinal and obj carries the raw response string.
		settingsHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message inputMessage) {
				String response = (String) inputMessage.obj;
				int type = inputMessage.what;
				if (type == General.SettingsRequestType.getUser.ordinal()) {
					responseActionGetUser(response);
				} else if (type == General.SettingsRequestType.notificationStatus
						.ordinal()) {
					responseActionNotificationStatus(response);
				} else if (type == General.SettingsRequestType.updateNotifications
						.ordinal()) {

				}

			}
		};

		// The same handler serves every request this fragment sends, so the reply to
		// updateNotifications from onPause also comes back here, where its branch does nothing.
		mServerRequest = new ServerRequest(ZENE.act, settingsHandler);

		Typeface face = ZENE.face;

		TextView accident = (TextView) rootView.findViewById(R.id.txtMyBadges);
		accident.setTypeface(face);
		TextView removal = (TextView) rootView
				.findViewById(R.id.txtDeviceRoom);
		removal.setTypeface(face);
		TextView changeDeviceCode = (TextView) rootView.findViewById(R.id.txtChangeDevice);
		changeDeviceCode.setTypeface(face);
		TextView dRegDevice = (TextView) rootView.findViewById(R.id.txtDRegister);
		dRegDevice.setTypeface(face);
		editTextDeviceRemovalNo = (EditText)rootView.findViewById(R.id.etDeviceRoomNumber);
		// The removal number field is display-only; it is disabled here and again after each
		// successful getUser reply.
		editTextDeviceRemovalNo.setEnabled(false);
		editTextDeviceRemovalNo.setTypeface(face);
		txtUserName = (TextView)rootView.findViewById(R.id.txtUserName);
		TextView txtUserEmail = (TextView)rootView.findViewById(R.id.txtUserEmail);
		txtUserContact = (TextView)rootView.findViewById(R.id.txtUserContact);
		txtAccAlertAddNumber = (TextView)rootView.findViewById(R.id.txtAccidentAlertAddNumber);
		TextView txtNoti = (TextView)rootView.findViewById(R.id.txtNoti);

		txtUserName.setTypeface(face);
		txtUserEmail.setTypeface(face);
		txtUserContact.setTypeface(face);
		txtAccAlertAddNumber.setTypeface(face);
		txtNoti.setTypeface(face);
		// The add-number link stays disabled until a successful getUser reply enables it.
		txtAccAlertAddNumber.setEnabled(false);
		
		txtUserEmail.setText(ZENE.eMail);

		swAccidentAlert = (Switch) rootView
				.findViewById(R.id.swAccidentAlert);
		swDeviceRemoveAlert = (Switch) rootView
				.findViewById(R.id.swDeviceRemoveAlert);
		swNotiAlert = (Switch) rootView
				.findViewById(R.id.swNotiAlert);
		TextView txtAbout = (TextView) rootView
				.findViewById(R.id.txtAbout);
		TextView txtAboutArrow = (TextView) rootView
				.findViewById(R.id.txtAboutArrow);

		swAccidentAlert.setSwitchTypeface(face);
		swDeviceRemoveAlert.setSwitchTypeface(face);
		swNotiAlert.setSwitchTypeface(face);
		txtAbout.setTypeface(face);
		txtAboutArrow.setTypeface(face);

		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		txtAbout.setText("About \nVersion " + version);

		RelativeLayout rlAbout = (RelativeLayout) rootView
				.findViewById(R.id.rlAboutView);
		// Checked before the listener is set, so no callback fires now and accAlert keeps its
		// initial true.
		swAccidentAlert.setChecked(true);
		swAccidentAlert
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Besides keeping accAlert in step, this hides the add-number link while
						// accident alerts are off. The setChecked calls in
						// responseActionNotificationStatus also land here.
						if (isChecked) {
							txtAccAlertAddNumber
									.setVisibility(View.VISIBLE);
							accAlert = true;
						} else {
							txtAccAlertAddNumber
									.setVisibility(View.GONE);
							accAlert = false;
						}
					}
				});
		txtAccAlertAddNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						Accident_Alert.class);
				startActivity(i);

			}
		});

		swDeviceRemoveAlert.setChecked(true);
		swDeviceRemoveAlert
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps removalAlert in step and hides the removal number field while
						// removal alerts are off.
						if (isChecked) {
							editTextDeviceRemovalNo.setVisibility(View.VISIBLE);
							removalAlert = true;
						} else {
							editTextDeviceRemovalNo.setVisibility(View.GONE);
							removalAlert = false;
						}
					}
				});
		swNotiAlert.setChecked(true);
		swNotiAlert
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							notiAlert = true;
						} else {
							notiAlert = false;
						}
					}
				});
		changeDeviceCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Create new fragment and transaction
				Fragment newFragment = new ChangeDeviceCode();
				FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();

				// Replace whatever is in the frame_container view with this fragment,
				// and add the transaction to the back stack
				transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
				transaction.replace(R.id.frame_container, newFragment);
				transaction.addToBackStack(null);

				// Commit the transaction
				transaction.commit();
				
			}
		});
		dRegDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Create new fragment and transaction
				Fragment newFragment = new DeleteDeviceCode();
				FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();

				// Replace whatever is in the frame_container view with this fragment,
				// and add the transaction to the back stack
				transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
				transaction.replace(R.id.frame_container, newFragment);
				transaction.addToBackStack(null);

				// Commit the transaction
				transaction.commit();
				
			}
		});

		// Pressed-state feedback: the background changes on down and is restored on up or cancel.
		// Returning false leaves the event unconsumed, so the click listener below still fires.
		rlAbout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.color.VeryLightGrey);
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.color.VeryLightGrey);
					break;
				}
				return false;

			}
		});

		rlAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogFragment dialog = new AboutDialogFragmentt();
				// Shown through the activity's fragment manager under the tag AboutDialogFragment.
				dialog.show(ZENE.act.getFragmentManager(), "AboutDialogFragment");

			}
		});

		// Request the notification settings and the user details for this device
		statusLoaded = false;
		// Final so the worker thread's Runnable can use it; the same email and device id object
		// serves both requests.
		final RequestParameter param = new RequestParameter();
		param.setEmailId(ZENE.eMail);
		param.setDevId(ZENE.deviceID);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare gives this worker thread its own looper, which Android requires
				// before a Handler can be created on the thread without naming a looper.
				Looper.prepare();
				String requestName = "notificationStatus";
				// When offline, the request is skipped and statusLoaded stays false, so onPause
				// will not send settings for this view.
				if (General.isOnline(getActivity())) {
					mServerRequest.sendRequest(param, requestName);
				} 
			}
		}).start();

		String requestName = "getUser";
		// Sent from the calling thread, unlike the status request. When offline it is skipped,
		// leaving the name, contact and numbers as they were.
		if (General.isOnline(getActivity())) {
			mServerRequest.sendRequest(param, requestName);
		}

		accSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		final TextView accVal = (TextView) rootView.findViewById(R.id.txtSensitivity);
		
		// Each seek bar step is 50, starting at 350
		accSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// For example, progress 3 shows 3*50+350 = 500. The label updates for user drags
				// and also when the status reply changes the progress.
				accVal.setText(""+(progress*50+350));
			}
		});

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Send the settings only when emergency numbers are known
		String mEmergencyNumber = "";
		// Settings are sent only after the notification status has arrived and an emergency number
		// list exists whose first entry is non-empty. Until then nothing is sent, even if a switch
		// has changed.
		if (statusLoaded && mEmergencyNumber != null && mArrayEmergencyNumber != null && mArrayEmergencyNumber.length > 0 && mArrayEmergencyNumber[0].isEmpty() == false) {
			for (int i = 0; i < mArrayEmergencyNumber.length; i++) {
				// Joins with commas and no trailing separator: {"111","222"} becomes "111,222".
				if (i == 0) {
					mEmergencyNumber += mArrayEmergencyNumber[i];
				} else {
					mEmergencyNumber += "," + mArrayEmergencyNumber[i];
				}
			}
			if (mEmergencyNumber.isEmpty() == false) {

				RequestParameter param = new RequestParameter();
				param.setEmailId(ZENE.eMail);
				param.setDevId(ZENE.deviceID);
				param.setEmergencyNumber(mEmergencyNumber);
				param.setAccidentAlert(accAlert);
				param.setDevRemovalAlert(removalAlert);
				param.setAllowNoti(notiAlert);
				// Uses the same mapping as the label, so the index sent equals the value shown;
				// progress 4 sends 550.
				param.setIndex(accSeekBar.getProgress() * 50 + 350);
				String requestName = "updateNotifications";

				// If Network is available, then only request is sent to server
				// queue for response
				if (General.isOnline(getActivity())) {
					mServerRequest.sendRequest(param, requestName);
				} 
			}

		}
	}

	/**
	 * Parses the getUser reply with Gson. On success it shows the display name, enables the
	 * add-number link and splits the comma-separated emergency numbers into the static array,
	 * showing the first in both the contact text and the removal number field. A user-not-exist
	 * code shows a toast; other codes are ignored.
	 */
	private void responseActionGetUser(String response) {
		ResponseParameter mResponseParameter = ZENE.mGson.fromJson(response,
				ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		if (rsp == General.ResponseCode.General_Success) {
			txtUserName.setText(mResponseParameter.getDisplayName());
			txtAccAlertAddNumber.setEnabled(true);
			String mEmergencyNumber = mResponseParameter.getEmergencyNumber();
			// String.split drops trailing empty strings, so "111,222," gives two entries and ","
			// gives none, which the length check below guards against. A reply with no comma, even
			// an empty one, becomes a single-entry array.
			if (mEmergencyNumber.indexOf(",") != -1) {
				mArrayEmergencyNumber = mEmergencyNumber.split(",");
			} else {
				mArrayEmergencyNumber = new String[1];
				mArrayEmergencyNumber[0] = mEmergencyNumber;
			}
			if (mArrayEmergencyNumber.length >= 1) {
				txtUserContact.setText(mArrayEmergencyNumber[0]);
				editTextDeviceRemovalNo.setText("");
				editTextDeviceRemovalNo.setText(mArrayEmergencyNumber[0]);
				editTextDeviceRemovalNo.setEnabled(false);
			}

		} else if (rsp == General.ResponseCode.GetUser_UserNotExist) {
			Toast.makeText(
					ZENE.act,
					R.string.error_noUserExist,
					Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * On success, copies the harsh-acceleration value and the three flags into the seek bar and
	 * switches and sets statusLoaded. Any other code leaves statusLoaded false, so onPause sends
	 * nothing.
	 */
	private void responseActionNotificationStatus(String response) {
		ResponseParameter mResponseParameter = ZENE.mGson.fromJson(response,
				ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		if (rsp == General.ResponseCode.General_Success) {
			// Inverts the 50-per-step mapping with integer division: 500 gives 3, and 520 also
			// gives 3, so values between steps fall to the step below.
			accSeekBar.setProgress((mResponseParameter.getHarshAcceleration() - 350) / 50);
			accAlert = mResponseParameter.isAccidentAlert();
			removalAlert = mResponseParameter.isDevRemovalAlert();
			notiAlert = mResponseParameter.isAllowNoti();
			// setChecked fires the listeners above, which rewrite the same flags and show or hide
			// the number views to match.
			swAccidentAlert.setChecked(accAlert);
			swDeviceRemoveAlert.setChecked(removalAlert);
			swNotiAlert.setChecked(notiAlert);
			statusLoaded = true;

		} else if (rsp == General.ResponseCode.GetUser_UserNotExist) {

		}
	}
	
	/**
	 * Deletes the context's cache directory and everything in it. Any exception is printed and
	 * swallowed, so callers get no signal of failure.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works depth-first: each child is deleted before the directory itself, and a plain file skips
	 * the loop and is deleted directly. It returns false at the first child that cannot be
	 * deleted, leaving that child, later siblings and the parent in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Position 4 must match this screen's entry in the drawer list and navMenuTitles. It marks
	 * that entry checked, sets the title, closes the drawer and records this fragment as the
	 * current one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ZENE.mDrawerList.setItemChecked(4, true);
		ZENE.mDrawerList.setSelection(4);
		ZENE.act.setTitle(ZENE.navMenuTitles[4]);
		ZENE.mDrawerLayout.closeDrawer(ZENE.mDrawerList);
		ZENE.fragment = this;
	}
	

	/** The about screen; a static class so that it can be rebuilt when the activity is recreated. */
	public static class AboutDialogFragmentt extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the Builder class for convenient dialog construction
			LayoutInflater inflater = ZENE.act.getLayoutInflater();
			// Inflated with a null parent because the AlertDialog supplies the container through
			// setView.
			View view = inflater.inflate(R.layout.about, null);
			AlertDialog aboutDialog = new AlertDialog.Builder(ZENE.act, android.R.style.Theme_DeviceDefault)
					.setView(view)
					.create();

			Button btnTerms = (Button) view
					.findViewById(R.id.btnterms);
			btnTerms.setTypeface(ZENE.face);
			// Gives the same pressed feedback as the about row, restoring the button drawable on
			// up or cancel; returning false lets the click listener run.
			btnTerms.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.color.Transparent_bg);

						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.btn_trans_background);
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundResource(R.drawable.btn_trans_background);
						break;
					}
					return false;
				}
			});

			btnTerms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the terms link from string resources in whatever app handles
					// ACTION_VIEW for that URI.
					String TermsUrl = getActivity().getResources().getString(R.string.terms_link);
					Uri uriUrl = Uri.parse(TermsUrl);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);

				}
			});

			return aboutDialog;

		}
	}

}
