/*
 * Checks a confirmed logout from ZENE's options menu. The app is launched on the dashboard through
 * StartTest.signedIn, then the logout item is fired and its dialog confirmed. The test then
 * expects LoginActivity, no push registration left on the server, and the app.conf and IMEI_temp
 * files gone.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Window;

import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.util.General;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logout from ZENE's menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppRun {

	@Test
	public void confirmedLogoutDropsPushRegistrationAndFilesAndOpensLogin() throws Exception {
		startBackend(appData());
		StartTest.signedIn(app, General.State.Dashboard);
		launch();
		ZENE zene = follow(ZENE.class);
		// Waiting until the registration exists shows that the later count of 0 is logout's doing,
		// not a registration that never happened.
		until(() -> server.gcmRegistrations().size() == 1);

		// the dashboard's location permission request
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		// Fires the menu's logout item as if it were tapped.
		zene.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.logout, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(zene.getString(R.string.logout_msg), shadowOf(confirm).getMessage().toString());
		// Accepts the dialog; nothing is removed before this point.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		follow(LoginActivity.class);
		assertEquals(0, server.gcmRegistrations().size());
		assertFalse(new General().fileExists(app, "app.conf"));
		assertFalse(new General().fileExists(app, "IMEI_temp"));
	}
}
