/*
 * Checks where sign-in leads, depending on the account on the device and the backend data. Each
 * test starts the backend, calls signIn to put one account on the device and reach LoginActivity,
 * then clicks a sign-in button. It then checks the screen that follows and what app.conf holds. An
 * owner with a vehicle reaches ZENE in the Dashboard state. An unknown email, an account whose
 * "plus" data is false, or a long-domain email reaches UserInformation. A user without a vehicle
 * reaches CarInformation. An account name that is not an email, or no network, keeps the login
 * screen with an error.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerCommVolley;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppRun {

	/**
	 * A first start (no app.conf) with the given account on the device, whose accounts the user
	 * let the app read, reaches sign-in.
	 */
	private LoginActivity signIn(String accountType, String email) {
		// The permission and the account are set before launch, so they are already in place when
		// the app starts.
		shadowOf(app).grantPermissions("android.permission.GET_ACCOUNTS");
		shadowOf(AccountManager.get(app)).addAccount(new Account(email, accountType));
		launch();
		LoginActivity login = follow(LoginActivity.class);
		// Lets the login screen finish starting before the caller clicks.
		settle(200);
		return login;
	}

	@Test
	public void googleSignInOfAnOwnerOpensZeneWithItsVehicles() throws Exception {
		startBackend(appData());
		signIn("com.google", "ravi.kumar@example.com").findViewById(R.id.btnLoginWithGPlus).performClick();

		ZENE zene = follow(ZENE.class);
		// The spinner holds the user's one vehicle, followed by the entry for adding another.
		assertEquals(Arrays.asList("KA01AB1234", "Add Vehicle"), items(vehicleSpinner(zene)));
		FileParameter conf = appConf();
		assertEquals("ravi.kumar@example.com", conf.geteMailID());
		assertEquals("861234567890123", conf.getDeviceID());
		// The state is kept as its enum ordinal written as a string, so that is the form compared.
		assertEquals(String.valueOf(General.State.Dashboard.ordinal()), conf.getState());
	}

	@Test
	public void facebookSignInOfAnUnknownEmailOpensYourDetails() throws Exception {
		startBackend(appData());
		signIn("com.facebook.auth.login", "meera.iyer@example.com").findViewById(R.id.btnOverLoginWithFb)
				.performClick();

		follow(UserInformation.class);
		FileParameter conf = appConf();
		assertEquals("meera.iyer@example.com", conf.geteMailID());
		assertEquals(String.valueOf(General.State.UserInfo.ordinal()), conf.getState());
	}

	@Test
	public void googleSignInOfAnAccountWithoutGooglePlusOpensYourDetails() throws Exception {
		startBackend(appData());
		Bundle noPlus = new Bundle();
		noPlus.putString("plus", "false");
		// The account is added first with the "plus" user data set to "false". signIn then adds
		// the same account again through the shadow.
		AccountManager.get(app).addAccountExplicitly(new Account("anil.rao@example.com", "com.google"), null, noPlus);
		signIn("com.google", "anil.rao@example.com").findViewById(R.id.btnLoginWithGPlus).performClick();
		follow(UserInformation.class);
		assertEquals("anil.rao@example.com", appConf().geteMailID());
	}

	@Test
	public void googleSignInOfAnEmailWithALongDomainOpensYourDetails() throws Exception {
		startBackend(appData());
		signIn("com.google", "meera.iyer@example.travel").findViewById(R.id.btnLoginWithGPlus).performClick();
		follow(UserInformation.class);
		assertEquals("meera.iyer@example.travel", appConf().geteMailID());
	}

	@Test
	public void facebookSignInWithoutAnEmailSaysSoAndFreesTheButtons() throws Exception {
		startBackend(appData());
		// The account name is a phone number rather than an email.
		LoginActivity login = signIn("com.facebook.auth.login", "9845012345");
		login.findViewById(R.id.btnOverLoginWithFb).performClick();
		settle(500);
		assertEquals(app.getString(R.string.general_failure), ((TextView) login.findViewById(R.id.errormsg)).getText().toString());
		// After the failure, both buttons are enabled again and no activity is started.
		assertTrue(login.findViewById(R.id.btnOverLoginWithFb).isEnabled() && login.findViewById(R.id.btnLoginWithGPlus).isEnabled());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void signInOfAUserWithoutVehicleOpensVehicleSetup() throws Exception {
		JsonObject data = appDataJson();
		// Removing "owner" from this dongle leaves the signing-in user without a vehicle in the
		// backend data.
		data.getAsJsonObject("dongles").getAsJsonObject("861234567890999").remove("owner");
		startBackend(data.toString());
		signIn("com.google", "priya.nair@example.com").findViewById(R.id.btnLoginWithGPlus).performClick();

		follow(CarInformation.class);
		FileParameter conf = appConf();
		assertEquals("priya.nair@example.com", conf.geteMailID());
		assertEquals(String.valueOf(General.State.VehiInfo.ordinal()), conf.getState());
	}

	@Test
	public void offlineEitherButtonShowsNoInternetAndSendsNothing() throws Exception {
		startBackend(appData());
		// An account of the second type with the same email is added as well, so each button has
		// an account to use.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ravi.kumar@example.com", "com.facebook.auth.login"));
		LoginActivity login = signIn("com.google", "ravi.kumar@example.com");
		// The network is removed only after the login screen is up, so it is missing only when the
		// buttons are clicked.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TextView error = (TextView) login.findViewById(R.id.errormsg);

		for (int button : new int[] { R.id.btnLoginWithGPlus, R.id.btnOverLoginWithFb }) {
			// The error is cleared on each pass, so the second assert shows that the second button
			// wrote it too.
			error.setText("");
			login.findViewById(button).performClick();
			settle(1000);
			assertEquals(app.getString(R.string.no_internet), error.getText().toString());
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		// No cached response for the email check means no such request completed.
		assertNull(ServerCommVolley.getInstance().getRequestQueue().getCache().get(Constant.url + "/validateEmailId"));
	}
}
