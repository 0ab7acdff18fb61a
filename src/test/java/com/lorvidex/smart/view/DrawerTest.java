/*
 * Robolectric tests of ZENE's navigation drawer and back button, run against a backend started
 * from the shared app data. opened stores the activity and its drawer list in fields that choose
 * and back then use, so signIn or opened must run before either of them. The first test walks the
 * drawer rows in order. For each row it checks the fragment shown, the checked row and the help
 * dialog's text. The other two tests check the back button on the dashboard: the first press shows
 * a confirmation toast, and a second press finishes the activity unless the screen changed in
 * between.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.ServerCommVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppRun {

	private ZENE zene;
	private ListView drawer;

	/** Signs in with Google as the user does; sign-in opens ZENE on the dashboard. */
	private void signIn(String email) {
		opened(signInWithGoogle(email));
	}

	/**
	 * Called again after a relaunch, so that choose and back act on the newest ZENE and its own
	 * drawer list rather than the old activity's.
	 */
	private void opened(ZENE main) {
		zene = main;
		drawer = (ListView) zene.findViewById(R.id.list_slidermenu);
		settle(1000);
	}

	private void choose(int row) {
		openDrawerRow(zene, row);
		settle(500);
	}

	private String back() {
		// Clearing earlier toasts means the return value is only this press's toast, or null when
		// the press showed none; the second back in backOnTheDashboardAsksOnceThenLeaves relies on
		// that null.
		ShadowToast.reset();
		zene.onBackPressed();
		settle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachDrawerRowOpensItsScreenAndHelpExplainsIt() throws Exception {
		startBackend(appData());
		signIn("ravi.kumar@example.com");
		// the health total is taken from the last health count when the main screen opens
		until(() -> ServerCommVolley.getInstance().getRequestQueue().getCache().get(Constant.url + "/getHealthCount") != null);
		// Relaunching after the cached reply exists makes the new ZENE read the count at start-up.
		launch();
		opened(follow(ZENE.class));
		// Drawer row 3 is the health row, the same index as HealthDiagnosticsFragment in screens
		// below, and its counter must read the backend's count of 2.
		assertEquals("2", ((TextView) drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.counter)).getText().toString());

		// screens and helps are parallel arrays indexed by drawer row, so a new or moved row needs
		// an entry at the same index in both.
		Class<?>[] screens = { ProfileFragment.class, DashboardFragment.class, TripsFragment.class,
				HealthDiagnosticsFragment.class, SettingsFragment.class };
		int[] helps = { R.string.help_profile, R.string.help_dashboard, R.string.help_trips, R.string.help_health,
				R.string.help_settings };
		for (int row = 0; row < screens.length; row++) {
			choose(row);
			assertEquals(screens[row], shownFragment(zene).getClass());
			assertEquals(row, drawer.getCheckedItemPosition());
			// Fires the options menu's help item as if it were tapped.
			zene.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.help, 0);
			settle(200);
			Dialog help = ShadowDialog.getLatestDialog();
			assertEquals(app.getString(helps[row]),
					((TextView) help.findViewById(R.id.txtHelpDetail)).getText().toString());
			help.dismiss();
		}
	}

	@Test
	public void backOnTheDashboardAsksOnceThenLeaves() throws Exception {
		startBackend(appData());
		signIn("ravi.kumar@example.com");
		assertEquals(DashboardFragment.class, shownFragment(zene).getClass());

		assertEquals(app.getString(R.string.app_close_confirmation), back());
		assertFalse(zene.isFinishing());
		assertNull(back());
		assertTrue(zene.isFinishing());
		// Leaving starts an intent with the home category, which sends the user to the launcher.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aScreenChangeBetweenTheTwoBacksAsksAgain() throws Exception {
		startBackend(appData());
		signIn("ravi.kumar@example.com");
		assertEquals(app.getString(R.string.app_close_confirmation), back());

		// Row 2 (Trips) and then row 1 brings the dashboard back, and the next back must ask again
		// instead of exiting.
		choose(2);
		choose(1);
		assertEquals(app.getString(R.string.app_close_confirmation), back());
		assertFalse(zene.isFinishing());
	}
}
