/*
 * Checks that the start screen routes by the state kept in app.conf, and checks push registration
 * on the dashboard route. signedIn writes app.conf and the IMEI entry, and for Dashboard also the
 * "devs" vehicle list, so the next launch takes that route. The push tests seed or read the
 * "gcmRegId" preferences. registered waits until the backend holds exactly one registration and
 * the id is kept locally.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.util.General;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: WelcomeActivity routes by the state in app.conf; the dashboard route registers for push. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

	/**
	 * RAVI is an email and DEV a device id. Both are public, so other tests can write the same
	 * sign-in.
	 */
	public static final String RAVI = "ravi.kumar@example.com", DEV = "861234567890123";
	static final String GCM_ID = "registration_id";

	/** app.conf as sign-in writes it, and on the dashboard route the vehicle list ZENE kept from it. */
	public static void signedIn(Context app, General.State state) {
		writeAppConf(RAVI, DEV, state);
		new General().setData("IMEI_temp", DEV, app);
		// Only the Dashboard state gets the saved "devs" JSON, which has rspCode 14 and one trip
		// entry naming the vehicle.
		if (state == General.State.Dashboard)
			app.getSharedPreferences("ZENE", Context.MODE_PRIVATE).edit().putString("devs",
					"{\"rspCode\":14,\"devId\":\"" + DEV + "\",\"trips\":[{\"devId\":\"" + DEV
							+ "\",\"vehicleId\":\"KA01AB1234\"}]}").commit();
	}

	private SharedPreferences gcmPrefs() {
		return app.getSharedPreferences("gcmRegId", Context.MODE_PRIVATE);
	}

	/** The registration the stand-in holds once the app has both sent and kept its id. */
	private JsonObject registered() {
		until(() -> server.gcmRegistrations().size() == 1 && gcmPrefs().contains(GCM_ID));
		return server.gcmRegistrations().get(0).getAsJsonObject();
	}

	@Test
	public void routesByTheSavedState() throws Exception {
		startBackend(appData());
		launch();
		// With no app.conf yet, the first launch goes to sign-in.
		follow(LoginActivity.class);

		// Each later launch runs over the same app, with app.conf rewritten by signedIn.
		signedIn(app, General.State.UserInfo);
		launch();
		follow(UserInformation.class);

		signedIn(app, General.State.VehiInfo);
		launch();
		follow(CarInformation.class);
	}

	@Test
	public void dashboardRouteOpensZeneAndRegistersForPush() throws Exception {
		startBackend(appData());
		signedIn(app, General.State.Dashboard);
		launch();
		follow(ZENE.class);

		JsonObject reg = registered();
		assertEquals(RAVI, reg.get("emailId").getAsString());
		// The key sent to the backend must be the one kept in preferences.
		assertEquals(gcmPrefs().getString(GCM_ID, null), reg.get("regKey").getAsString());
	}

	@Test
	public void storedIdIsReusedOnlyUnderTheSameVersion() throws Exception {
		startBackend(appData());
		signedIn(app, General.State.Dashboard);
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// An id kept with the current versionCode is sent as it is, without a new registration.
		gcmPrefs().edit().putString(GCM_ID, "kept-id").putInt("appVersion", version).commit();
		launch();
		assertEquals("kept-id", registered().get("regKey").getAsString());

		// A stored version one lower makes the kept id stale. The wait reads only the first
		// registration held by the backend, which must change to the newly kept id.
		gcmPrefs().edit().putInt("appVersion", version - 1).commit();
		launch();
		until(() -> {
			String regKey = server.gcmRegistrations().get(0).getAsJsonObject().get("regKey").getAsString();
			return !regKey.equals("kept-id") && regKey.equals(gcmPrefs().getString(GCM_ID, null));
		});
		// The new id is kept together with the current versionCode.
		assertEquals(version, gcmPrefs().getInt("appVersion", 0));
	}
}
