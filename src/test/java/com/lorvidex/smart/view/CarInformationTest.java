package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.util.General;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarInformationTest extends AppRun {

	static final String EMAIL = "meera.iyer@example.com";

	CarInformation act;

	/**
	 * A pick from the spinner's list selects as the platform does: one onItemSelected per change
	 * (Robolectric's own setSelection calls the listener at once and again on layout).
	 */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void plainSpinnerSelection() {
		// Cleared so that later test classes in the same JVM get Robolectric's default selection
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The app as "your details" leaves it: app.conf in state VehiInfo, then a start. */
	private void open() throws Exception {
		startBackend(appData());
		writeAppConf(EMAIL, null, General.State.VehiInfo);
		launch();
		act = follow(CarInformation.class);
		// Waits for more than one item because the spinner holds only its prompt entry, "Brands",
		// until the backend's list arrives.
		until(() -> spinner(R.id.spBrand).getCount() > 1);
	}

	private Spinner spinner(int id) {
		return (Spinner) act.findViewById(id);
	}

	/** Picks the item in the spinner; where the next spinner is given, waits for its list. */
	private void choose(int id, String item, int next) {
		// Selects by the item's position in the current list, so the text must be present; indexOf
		// gives -1 otherwise.
		spinner(id).setSelection(items(spinner(id)).indexOf(item));
		// A next of 0 means no dependent spinner follows, as for type and fuel, so only 200 ms of
		// looper time is run.
		if (next == 0)
			settle(200);
		else
			until(() -> spinner(next).getCount() > 1);
	}

	private void type(int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** Clicks save and returns the message shown. */
	private String save() {
		act.findViewById(R.id.btnCarInfoDone).performClick();
		// Read straight after the click, so this shows only checks the form makes at once; backend
		// replies come later and need until.
		return ((TextView) act.findViewById(R.id.errorMsgCar)).getText().toString();
	}

	private void fillAll(String dongle) {
		type(R.id.editImei, dongle);
		choose(R.id.spBrand, "Maruti Suzuki", R.id.spMake);
		choose(R.id.spMake, "Swift", R.id.spType);
		choose(R.id.spType, "VXI", 0);
		choose(R.id.spFuelType, "Diesel", 0);
		type(R.id.editLicPlate, "KA02CD5678");
		type(R.id.editYear, "2018");
	}

	@Test
	public void aVehicleOnAFreeDongleOpensZeneOnIt() throws Exception {
		open();
		assertEquals(Arrays.asList("Brands", "Maruti Suzuki", "Hyundai", "Tata"), items(spinner(R.id.spBrand)));
		choose(R.id.spBrand, "Maruti Suzuki", R.id.spMake);
		assertEquals(Arrays.asList("Make", "Swift", "Baleno"), items(spinner(R.id.spMake)));
		choose(R.id.spMake, "Swift", R.id.spType);
		assertEquals(Arrays.asList("Type", "LXI", "VXI", "ZXI"), items(spinner(R.id.spType)));
		fillAll("861234567890456");
		save();

		ZENE zene = follow(ZENE.class);
		assertEquals(Arrays.asList("KA02CD5678", "Add Vehicle"), items(vehicleSpinner(zene)));
		JsonObject dongle = server.dongles().getAsJsonObject("861234567890456");
		assertEquals(EMAIL, dongle.get("owner").getAsString());
		JsonObject vehicle = dongle.getAsJsonObject("vehicle");
		// Joins the stored fields so one assertion shows them all; maxMileage 20 is never typed
		// into the form, and the Diesel pick is stored as fuelType 1.
		assertEquals("Maruti Suzuki Swift VXI 2018 KA02CD5678 20 1",
				String.join(" ", vehicle.get("brand").getAsString(), vehicle.get("model").getAsString(),
						vehicle.get("type").getAsString(), vehicle.get("year").getAsString(),
						vehicle.get("licencePlate").getAsString(), vehicle.get("maxMileage").getAsString(),
						vehicle.get("fuelType").getAsString()));
		FileParameter conf = appConf();
		assertEquals(EMAIL, conf.geteMailID());
		assertEquals(String.valueOf(General.State.Dashboard.ordinal()), conf.getState());
		// the next start opens ZENE on this vehicle
		assertEquals("861234567890456", conf.getDeviceID());
	}

	@Test
	public void checksReportTheFirstFaultInTheirOrderAndSendNothing() throws Exception {
		open();
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);

		// Each save should report only the first failing check, so the fields are filled one at a
		// time in check order and each save shows the next message.
		assertEquals(act.getString(R.string.error_dongleIMEINumber_Empty), save());
		type(R.id.editImei, "861234567890456");
		assertEquals("Please select car brand.", save());
		choose(R.id.spBrand, "Hyundai", R.id.spMake);
		assertEquals("Please select car make", save());
		choose(R.id.spMake, "Creta", R.id.spType);
		assertEquals("please select car type", save());
		choose(R.id.spType, "SX", 0);
		assertEquals(act.getString(R.string.err_licence_plate_null), save());
		type(R.id.editLicPlate, "KA02CD5678");
		assertEquals(act.getString(R.string.err_year_null), save());
		// 2007 and next year fail the range check, while 2008 and this year pass it and reach the
		// fuel check, so both ends of 2008 to the current year are accepted.
		for (int year : new int[] { 2007, thisYear + 1 }) {
			type(R.id.editYear, String.valueOf(year));
			assertEquals(act.getString(R.string.err_year_range), save());
		}
		String noFuel = "Please Select Type of Fuel used in your Car..!!";
		for (int year : new int[] { 2008, thisYear }) {
			type(R.id.editYear, String.valueOf(year));
			assertEquals(noFuel, save());
		}

		settle(1000);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(server.dongles().getAsJsonObject("861234567890456").has("owner"));
	}

	@Test
	public void aTypeOfTheEarlierBrandIsClearedWhenTheBrandChanges() throws Exception {
		open();
		fillAll("861234567890456");
		// Passes 0 because the make spinner already holds the old brand's makes beyond its prompt,
		// so waiting on its count would not prove the new list has come.
		choose(R.id.spBrand, "Hyundai", 0);
		until(() -> items(spinner(R.id.spMake)).contains("Creta"));
		// the types of the new make cannot come in offline
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		choose(R.id.spMake, "Creta", 0);
		assertEquals("please select car type", save());
	}

	@Test
	public void anUnknownDeactivatedOrTakenDongleShowsItsMessageAndStays() throws Exception {
		open();
		fillAll("861234567890000");
		TextView error = (TextView) act.findViewById(R.id.errorMsgCar);
		String[][] cases = { { "861234567890000", act.getString(R.string.dongle_imei_invalid) },
				{ "861234567890789", act.getString(R.string.dongle_imei_deactivated) },
				{ "861234567890999", act.getString(R.string.dongle_imei_registered_to_other_email) } };
		for (String[] c : cases) {
			type(R.id.editImei, c[0]);
			// Cleared before each save so that until waits for this case's reply and not the
			// previous message.
			error.setText("");
			save();
			until(() -> error.getText().length() > 0);
			assertEquals(c[1], error.getText().toString());
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("priya.nair@example.com", server.dongles().getAsJsonObject("861234567890999").get("owner").getAsString());
	}
}
