/*
 * Handles GCM intents on an IntentService worker thread and turns them into status-bar
 * notifications built from the extras "title", "message", "code" and "category". Send-error,
 * deleted and regular message types each post a notification, the last one after a 25-second wait
 * and after saving the "devId" extra in the static deviceID. sendNotification writes that device
 * ID into the IMEI_temp file and app.conf, then chooses the tap target from the login state in
 * app.conf and the message category. On API 16 and later it builds a big-text notification; on
 * older versions it uses a custom RemoteViews layout. The wake lock taken by GcmBroadcastReceiver
 * is released after each intent.
 */
package com.google.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.view.R;
import com.lorvidex.smart.view.WelcomeActivity;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	private String TAG = "GCM Intent Service";
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	/**
	 * Static and set only by regular messages, so a send-error or deleted notification writes
	 * whatever earlier message left here, or null.
	 */
	private static String deviceID = null;
	final String FILE_IMEI = "IMEI_temp";

	public GcmIntentService() {
		// The name passed to super names the worker thread that runs onHandleIntent.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.i("GCM", "End Intent");
		Bundle extras = intent.getExtras();
		// getMessageType decides which branch below handles the intent; other types fall through
		// and post nothing.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is posted, but the wake lock below is still released.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any message
			 * types that are not handled here.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification(extras.getString("title"),
						"Error :" + extras.getString("message"),
						extras.getString("code"), extras.getString("category"));
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

				// Deleted-message notifications are posted only when a title is present.
				if (extras.getString("title") != null) 
				{
					sendNotification(extras.getString("title"),
							"Delete Case :" + extras.getString("message"),
							extras.getString("code"),
							extras.getString("category"));
				}

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
			
				// Five pauses of 5000 ms delay the notification by about 25 seconds; the worker
				// thread handles intents one at a time, so later intents wait too, and an
				// interrupt only shortens one pause.
				for (int i = 0; i < 5; i++) {
					Log.i(TAG, "Working... " + (i + 1) + "/5 @ "
							+ SystemClock.elapsedRealtime());

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}

				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				// Set before sendNotification, which reads the static field instead of a
				// parameter.
				deviceID = extras.getString("devId");
				// Post notification of received message.
				sendNotification(extras.getString("title"),
						extras.getString("message"), extras.getString("code"),
						extras.getString("category"));
				Log.i(TAG, "Received: " + extras.toString());

			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	@SuppressLint("NewApi") private void sendNotification(String title, String msg, String codeString,
			String notificationType) 
	{

		Log.i("GCM", "Send Noti: " + msg);
		// code is both the notification id and the PendingIntent request code, so a message with
		// the same code replaces an earlier notification. For example "7" gives notify(7, ...),
		// while null or "abc" gives 0.
		int code = 0;
		if (codeString != null) 
		{
			try {
				code = Integer.parseInt(codeString);
			} catch (Exception e) {

			}
		}

		Log.i("GCM", "Send Noti: " + code);

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
		PendingIntent contentIntent;
		General mgeneral = new General();
		Gson mGson = new Gson();
		if (mgeneral.fileExists(this, "app.conf")) 
		{
			// The device ID is saved to its own file and merged into app.conf, which is parsed and
			// rewritten as JSON.
			mgeneral.setData(FILE_IMEI, deviceID, this);
			String app_GSON = mgeneral.getData("app.conf", this);
			FileParameter mFileParameter = mGson.fromJson(app_GSON,
					FileParameter.class);
			mFileParameter.setDeviceID(deviceID);
			String jsonApp = mGson.toJson(mFileParameter);
			mgeneral.setData("app.conf", jsonApp, this);

			// A logged-out state always opens WelcomeActivity without an action. Otherwise the
			// DTC, Coolant, Battery and Service categories add the "Health" action, and Dashboard
			// or any other category opens it without one.
			int stateFromFile = Integer.parseInt(mFileParameter.getState());
			General.State state = General.State.getVal(stateFromFile);

			try {
				if (state == General.State.NotLoggedIn)
				{
					welcomeIntent = new Intent(this, WelcomeActivity.class);
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
				} 
				else if( General.NotificationType.getVal(Integer.parseInt( notificationType)) ==  General.NotificationType.Dashboard )
				{
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
					
				}	
				else if( General.NotificationType.getVal(Integer.parseInt( notificationType)) ==  General.NotificationType.DTC )
				{
					welcomeIntent.setAction("Health");
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
				}	
				else if( General.NotificationType.getVal(Integer.parseInt( notificationType)) ==  General.NotificationType.Coolant )
				{
					welcomeIntent.setAction("Health");
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
				}
				else if( General.NotificationType.getVal(Integer.parseInt( notificationType)) ==  General.NotificationType.Battery )
				{
					welcomeIntent.setAction("Health");
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
					
				}
				else if( General.NotificationType.getVal(Integer.parseInt( notificationType)) ==  General.NotificationType.Service )
				{
					welcomeIntent.setAction("Health");
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
				}
				else
				{
					contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				contentIntent = PendingIntent.getActivity(this, code, welcomeIntent, 0);
			}
		} 
		else 
		{
			// Without app.conf the tap target is WelcomeActivity with no action.
			Intent oldIntent = new Intent(this, WelcomeActivity.class);
			contentIntent = PendingIntent.getActivity(this, code, oldIntent, 0);	
		}
		
		// The notification is posted only when app.conf exists.
		if(mgeneral.fileExists( getApplicationContext(), "app.conf"))
		{
			Notification notification = null;
			try
			{
			// Notification.Builder.build and BigTextStyle need API 16, so older devices take the
			// RemoteViews path.
			if( Build.VERSION.SDK_INT >= 16 )
			{
				notification = new Notification.Builder(this)
				        .setContentTitle("ZENE " + title)
				        .setContentText(msg)
				        .setStyle(new Notification.BigTextStyle().bigText(msg))
				        .setSmallIcon(R.mipmap.app_launcher)
				        .setContentIntent(contentIntent)
				        .setAutoCancel(true).build();
			}
			else
			{
				// The layout shows the prefixed title, the message, the launcher icon and a second
				// icon in noti_delete.
				RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.custom_notification);
							
				String noti_Title =  "ZENE " + title;
				
				remoteViews.setTextViewText(R.id.title,noti_Title);	
				remoteViews.setTextViewText(R.id.noti_text,msg);			
				remoteViews.setImageViewResource(R.id.noti_icon, R.mipmap.app_launcher);
				remoteViews.setImageViewResource(R.id.noti_delete, R.mipmap.ic_action_bar_option);
				
				builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.app_launcher).setContentIntent(contentIntent).setAutoCancel(true).setContent(remoteViews);
			}
									
			}
			catch (Exception e) 
			{
		
			}
			if( Build.VERSION.SDK_INT >= 16 )
			{
				// Lights, vibration and sound defaults are added only on the API 16+ path.
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;  
				mNotificationManager.notify(code, notification);
			}
			else
			{
				mNotificationManager.notify(code, builder.build());
			}
		}
		else
		{
			// When app.conf is missing, no notification is posted.
			new RequestParameter();
			mgeneral.getMAC(this.getApplicationContext());
		}
	}
}
