/*
 * Robolectric tests of the user details screen that follows sign-in for a new user. One test fills
 * in a name and phone, then checks three things: the server's user entry, the state saved in
 * app.conf, and that the vehicle setup screen opens. The other test checks both validation
 * messages, and that nothing is started or stored.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.util.General;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInformationTest extends AppRun {

	/**
	 * Shared by open() and the assertions, so the server entry and app.conf are checked under the
	 * same address the config was written with.
	 */
	static final String EMAIL = "meera.iyer@example.com";

	/** The app as sign-in leaves it for a new user: app.conf in state UserInfo, then a start. */
	private UserInformation open() throws Exception {
		startBackend(appData());
		writeAppConf(EMAIL, null, General.State.UserInfo);
		launch();
		return follow(UserInformation.class);
	}

	/**
	 * Fills both fields and presses the submit button, whose id btnCarInfoDone is the same one
	 * pressed on CarInformation in VehiclesTest.
	 */
	private void save(UserInformation act, String name, String contact) {
		((EditText) act.findViewById(R.id.editDisplayName)).setText(name);
		((EditText) act.findViewById(R.id.editContact)).setText(contact);
		act.findViewById(R.id.btnCarInfoDone).performClick();
	}

	@Test
	public void yourDetailsAreSavedAndVehicleSetupOpens() throws Exception {
		UserInformation act = open();
		save(act, "Meera Iyer", "9845011111");

		follow(CarInformation.class);
		JsonObject user = server.users().getAsJsonObject(EMAIL);
		assertEquals("Meera Iyer", user.get("displayName").getAsString());
		assertEquals("9845011111", user.get("contactPhone").getAsString());
		FileParameter conf = appConf();
		assertEquals(EMAIL, conf.geteMailID());
		// The state is kept as the enum's ordinal in text form, so the check compares against the
		// ordinal of VehiInfo as a string.
		assertEquals(String.valueOf(General.State.VehiInfo.ordinal()), conf.getState());
	}

	@Test
	public void anEmptyNameThenAShortContactAreReportedAndNothingIsSaved() throws Exception {
		UserInformation act = open();
		TextView error = (TextView) act.findViewById(R.id.errorMsgUser);

		// An empty name with a short contact expects only the name message, so the name must be
		// checked before the contact.
		save(act, "", "98450");
		assertEquals(act.getString(R.string.name_null), error.getText().toString());
		save(act, "Meera Iyer", "98450");
		assertEquals(act.getString(R.string.contact_invalid), error.getText().toString());

		// Gives any request or screen start that the clicks might have begun time to run before
		// checking that none happened.
		settle(1000);
		// No started activity and no server entry show that neither invalid submit got past
		// validation.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(server.users().has(EMAIL));
	}
}
