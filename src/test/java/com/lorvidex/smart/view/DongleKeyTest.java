/*
 * Signs in to ZENE as the RAVI user and works the two dongle screens reached through the Settings
 * drawer row: change dongle key and de-register. openFromSettings taps drawer row 4, then the
 * given item, and returns the fragment shown after it. Results are checked in the backend's
 * dongles, where owner gives a dongle's owner or null, and in the toast that toastAfter reads
 * after resetting ShadowToast.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvidex.smart.AppRun;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DongleKeyTest extends AppRun {

	static final String RAVI = "ravi.kumar@example.com";

	private ZENE zene;

	/** Signs in with Google as the user does; sign-in opens ZENE. */
	private void signIn(String email) {
		zene = signInWithGoogle(email);
		settle(1500);
	}

	/** Opens Settings from the drawer, then the given row of it; returns the screen that row opens. */
	private View openFromSettings(int row) {
		openDrawerRow(zene, 4);
		settle(500);
		zene.findViewById(row).performClick();
		settle(500);
		return shownFragment(zene).getView();
	}

	private String owner(String devId) {
		JsonObject d = server.dongles().getAsJsonObject(devId);
		return d.has("owner") ? d.get("owner").getAsString() : null;
	}

	private static String toastAfter(View button) {
		// Reset first so a toast from an earlier step is not mistaken for this click's result.
		ShadowToast.reset();
		button.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changeDongleKeyMovesTheVehicleToTheNewDongle() throws Exception {
		startBackend(appData());
		signIn(RAVI);
		View screen = openFromSettings(R.id.txtChangeDevice);
		EditText key = (EditText) screen.findViewById(R.id.editChangeDeviceCode);
		View change = screen.findViewById(R.id.btnChange);

		// The hint text typed as the key counts as empty, just like an empty string.
		for (String none : new String[] { "", app.getString(R.string.hint_new_dongle_key) }) {
			key.setText(none);
			assertEquals(app.getString(R.string.error_dongleIMEINumber_Empty), toastAfter(change));
		}
		key.setText("861234567890456");
		change.performClick();
		// The change reaches the backend asynchronously, so the test waits on the new dongle's
		// owner; the vehicle's plate moves with it and the old dongle loses its owner.
		until(() -> RAVI.equals(owner("861234567890456")));
		assertEquals("KA01AB1234", server.dongles().getAsJsonObject("861234567890456")
				.getAsJsonObject("vehicle").get("licencePlate").getAsString());
		assertNull(owner("861234567890123"));
	}

	@Test
	public void deRegisterNeedsTheTickAndTheRegisteredKey() throws Exception {
		// Ravi owns a second vehicle, which stays after the first is de-registered.
		JsonObject data = appDataJson();
		JsonObject second = data.getAsJsonObject("dongles").getAsJsonObject("861234567890456");
		second.addProperty("owner", RAVI);
		second.add("vehicle", JsonParser.parseString("{\"licencePlate\":\"KA03XY9876\",\"brand\":\"Tata\"}"));
		startBackend(data.toString());
		signIn(RAVI);
		assertEquals(Arrays.asList("KA01AB1234", "KA03XY9876", "Add Vehicle"), items(vehicleSpinner(zene)));
		View screen = openFromSettings(R.id.txtDRegister);
		EditText key = (EditText) screen.findViewById(R.id.editdeleteDeviceCode);
		CheckBox sure = (CheckBox) screen.findViewById(R.id.checkBox1);
		View deregister = screen.findViewById(R.id.btndelete);

		key.setText("861234567890123");
		// With the tick box unchecked, even the registered key is refused.
		assertEquals(app.getString(R.string.error_deactivatedevice), toastAfter(deregister));
		sure.setChecked(true);
		key.setText("861234567890456");
		// With the tick set, the key of the user's other vehicle is refused as invalid.
		assertEquals(app.getString(R.string.dongle_imei_invalid), toastAfter(deregister));
		settle(1000);
		// A second later the first dongle keeps its owner and no activity has started, so neither
		// refusal reached the backend.
		assertEquals(RAVI, owner("861234567890123"));
		assertNull(shadowOf(app).peekNextStartedActivity());

		key.setText("861234567890123");
		deregister.performClick();
		// A de-register that succeeds sends the app back to WelcomeActivity.
		follow(WelcomeActivity.class);
		assertNull(owner("861234567890123"));
		assertFalse(server.dongles().getAsJsonObject("861234567890123").has("vehicle"));
		// the app's next start lists the vehicle that is left
		ZENE next = follow(ZENE.class);
		assertEquals(Arrays.asList("KA03XY9876", "Add Vehicle"), items(vehicleSpinner(next)));
	}
}
