/*
 * Sends a GCM message end to end under Robolectric. The broadcast must start GcmIntentService, the
 * test drives that service by hand, and then it waits on the shadow NotificationManager. Each test
 * starts the backend with appData and signs in before it checks the notification and where its tap
 * intent leads for that category.
 */
package com.google.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.view.HealthDiagnosticsFragment;
import com.lorvidex.smart.view.StartTest;
import com.lorvidex.smart.view.WelcomeActivity;
import com.lorvidex.smart.view.ZENE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message from GCM: its notification, and where its tap leads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

	/**
	 * Delivers a GCM message with the given category as the push service does and runs the
	 * service the receiver starts; returns the notification it posts (the service holds it back
	 * for about 25 s first).
	 */
	private Notification push(String category) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("title", "Engine misfire");
		message.putExtra("message", "Cylinder 1 misfire detected (P0301).");
		message.putExtra("code", "8");
		message.putExtra("category", category);
		message.putExtra("devId", StartTest.DEV);
		app.sendBroadcast(message);
		// Broadcast delivery is posted to the main looper, so the looper is idled before the
		// started service is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services itself, so the captured intent is fed to a
		// built service; startCommand passes flags 0 and start id 1.
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls against wall-clock time because the service delays its post. The 40 s limit leaves
		// room past that delay, and failing after it stops a missing notification from hanging the
		// test.
		long end = System.currentTimeMillis() + 40000;
		while (shadowOf(manager).getAllNotifications().isEmpty()) {
			if (System.currentTimeMillis() > end)
				fail("no notification");
			sleep(200);
		}
		return shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void faultPushOpensHealthScreen() throws Exception {
		startBackend(appData());
		StartTest.signedIn(app, General.State.Dashboard);
		// Deleted first so that the assert below proves the push itself wrote the device id.
		app.deleteFile("IMEI_temp");

		Notification n = push(String.valueOf(General.NotificationType.DTC.ordinal()));
		assertEquals("ZENE Engine misfire", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(StartTest.DEV, new General().getData("IMEI_temp", app));

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("Health", tap.getAction());
		Robolectric.buildActivity(WelcomeActivity.class, tap).setup();
		ZENE zene = follow(ZENE.class);
		settle(300);
		assertTrue(shownFragment(zene) instanceof HealthDiagnosticsFragment);
	}

	@Test
	public void otherPushOpensTheAppWithoutHealth() throws Exception {
		startBackend(appData());
		StartTest.signedIn(app, General.State.Dashboard);

		Notification n = push(String.valueOf(General.NotificationType.Tips.ordinal()));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
		// The null action separates this tap from the DTC tap, whose action is Health.
		assertNull(tap.getAction());
	}
}
