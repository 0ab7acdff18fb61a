/*
 * Robolectric test of the vehicle spinner on the main screen ZENE after Google sign-in with one
 * existing vehicle. Choosing the trailing Add Vehicle item opens CarInformation, where a new
 * vehicle is entered and saved. The test then switches between the new vehicle and the old one.
 * For each vehicle it checks the device and ignition icons, the IMEI held in the IMEI_temp value
 * and app.conf, and whether the dashboard shows the old vehicle's 4.44 km.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.util.General;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehiclesTest extends AppRun {

	/** Signs in with Google as the user does and returns the main screen sign-in opens. */
	private ZENE signIn(String email) {
		ZENE zene = signInWithGoogle(email);
		settle(1500);
		return zene;
	}

	/**
	 * Identifies a menu item's icon by the resource id Robolectric recorded when the drawable was
	 * made, so it can be compared with R.mipmap ids.
	 */
	private static int icon(MenuItem item) {
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	/**
	 * Waits until the spinner holds the value, since the lists may fill in after the screen opens,
	 * then selects its first match; the pause lets the selection take effect before the next pick.
	 */
	private void pick(Activity act, int spinner, String value) {
		Spinner s = (Spinner) act.findViewById(spinner);
		until(() -> {
			for (int i = 0; i < s.getCount(); i++)
				if (value.equals(s.getItemAtPosition(i))) {
					s.setSelection(i);
					return true;
				}
			return false;
		});
		settle(200);
	}

	/**
	 * Reads a value the app stored under this name through General.getData; the test uses it to
	 * see which dongle IMEI the app currently holds.
	 */
	private static String file(String name) {
		return new General().getData(name, RuntimeEnvironment.getApplication());
	}

	@Test
	public void addAVehicleThenSwitchBetweenVehicles() throws Exception {
		startBackend(appData());
		ZENE zene = signIn("ravi.kumar@example.com");
		assertEquals(Arrays.asList("KA01AB1234", "Add Vehicle"), items(vehicleSpinner(zene)));

		// Position 1 is the trailing Add Vehicle item; once CarInformation opens, the spinner is
		// expected back at position 0, so the add entry doesn't stay selected.
		vehicleSpinner(zene).setSelection(1);
		settle(200);
		CarInformation car = follow(CarInformation.class);
		assertEquals(0, vehicleSpinner(zene).getSelectedItemPosition());
		((EditText) car.findViewById(R.id.editImei)).setText("861234567890456");
		pick(car, R.id.spBrand, "Hyundai");
		pick(car, R.id.spMake, "Creta");
		pick(car, R.id.spType, "SX");
		((EditText) car.findViewById(R.id.editLicPlate)).setText("KA03XY9876");
		((EditText) car.findViewById(R.id.editYear)).setText("2020");
		pick(car, R.id.spFuelType, "Diesel");
		car.findViewById(R.id.btnCarInfoDone).performClick();
		ZENE added = follow(ZENE.class);
		// The new plate comes first and is selected, ahead of the older vehicle, with Add Vehicle
		// still last.
		assertEquals(Arrays.asList("KA03XY9876", "KA01AB1234", "Add Vehicle"), items(vehicleSpinner(added)));
		assertEquals(0, vehicleSpinner(added).getSelectedItemPosition());
		// the new dongle never reported: grey status, no ignition
		until(() -> added.deviceStatus != null && icon(added.deviceStatus) == R.mipmap.ic_device_never_connected);
		assertEquals(R.mipmap.ic_ignition_off, icon(added.ignitionStatus));

		// Position 1 is now the older vehicle; its dongle 861234567890123 shows ignition on, a
		// working device and 4.44 km on the dashboard.
		vehicleSpinner(added).setSelection(1);
		until(() -> icon(added.ignitionStatus) == R.mipmap.ic_ignition_on
				&& "861234567890123".equals(file("IMEI_temp")));
		assertEquals(R.mipmap.ic_device_ok, icon(added.deviceStatus));
		View dashboard = added.findViewById(R.id.frame_container);
		until(() -> texts(dashboard).contains("4.44 km"));

		// Back to the new vehicle: the IMEI value and app.conf's device id follow the selection,
		// and the old vehicle's distance must leave the dashboard.
		vehicleSpinner(added).setSelection(0);
		until(() -> icon(added.ignitionStatus) == R.mipmap.ic_ignition_off
				&& "861234567890456".equals(file("IMEI_temp")));
		assertEquals(R.mipmap.ic_device_never_connected, icon(added.deviceStatus));
		assertEquals("861234567890456", appConf().getDeviceID());
		until(() -> !texts(dashboard).contains("4.44 km"));
	}
}
