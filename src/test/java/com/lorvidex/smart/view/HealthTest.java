/*
 * Tests the health screens reached from the dashboard's rows: the fault list for each category, a
 * fault's brief and detail, the coolant chart paged by day, and the list of service centres. Each
 * test seeds the backend with the app data JSON. Some tests edit that JSON first and then derive
 * their expected values from the same object through fault, at and coolant, so the expectations
 * follow the data. signIn waits for the dashboard to fill, openHealth waits for the progress
 * dialog to close, and rows forces a layout so the list builds its child views.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class HealthTest extends AppRun {

	/**
	 * Set by signIn; every other helper and test reads it.
	 */
	ZENE zene;

	/** Signs in as the owner of the tests' car; sign-in opens ZENE on the dashboard. */
	void signIn() {
		zene = signInWithGoogle("ravi.kumar@example.com");
		// A non-empty battery voltage shows the dashboard's data has arrived before any of its
		// rows is tapped.
		until(() -> ((TextView) shownFragment(zene).getView().findViewById(R.id.txtBatteryVolt)).getText().length() > 0);
	}

	/** Taps the dashboard's health row and waits for Health's getHealth reply. */
	View openHealth(int row) {
		shownFragment(zene).getView().findViewById(row).performClick();
		settle(300);
		View root = shownFragment(zene).getView();
		// The static progress dialog may not exist yet when this is first checked, so null is
		// tested before isShowing.
		until(() -> ZENE.zeneProgress != null && !ZENE.zeneProgress.isShowing());
		return root;
	}

	/** The rows the list shows, laid out. */
	static List<View> rows(View health) {
		ListView list = (ListView) health.findViewById(R.id.listDTC);
		// A ListView only creates child views while it is laid out, so measuring and laying it out
		// at 480 by 2000 px makes it build the rows that fit. The result therefore counts visible
		// rows, not the adapter's count.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	static long at(JsonObject fault, String key) {
		// The data stores seconds and Date needs milliseconds, so 1500000000 becomes
		// 1500000000000.
		return fault.get(key).getAsLong() * 1000;
	}

	static JsonObject fault(JsonObject data, String id) {
		// Matches by faultId within ravisDongle's faults. A missing id fails with an
		// AssertionError naming that id.
		for (JsonElement f : ravisDongle(data).getAsJsonArray("faults"))
			if (f.getAsJsonObject().get("faultId").getAsString().equals(id))
				return f.getAsJsonObject();
		throw new AssertionError(id);
	}

	static int background(View row, int id) {
		// Expects a plain colour background; any other drawable throws ClassCastException.
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void listsTheDaysFaultsActiveAndResolvedApartAndSaysWhenACategoryHasNone() throws Exception {
		JsonObject data = appDataJson();
		startBackend(data.toString());
		signIn();
		View health = openHealth(R.id.rlEnginsView);
		// hh is the 12-hour hour and aaa the AM/PM marker; the row texts must match this pattern
		// exactly.
		SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy hh:mm aaa");

		List<View> engine = rows(health);
		assertEquals(1, engine.size());
		// An active fault shows only its start time and a light red background.
		assertEquals(Arrays.asList("Cylinder 1 misfire", format.format(new Date(at(fault(data, "P0301"), "timestamp")))),
				texts(engine.get(0)));
		assertEquals(app.getColor(R.color.light_red), background(engine.get(0), R.id.rlEngineLightView));

		// The same list view is refilled for the battery category, so rows(health) reads the new
		// contents.
		health.findViewById(R.id.rlBatteryView).performClick();
		settle(100);
		List<View> battery = rows(health);
		JsonObject lowVolts = fault(data, "P0562");
		assertEquals(1, battery.size());
		// A resolved fault shows start and last update joined by " - ", on a grey background.
		assertEquals(Arrays.asList("System voltage low", format.format(new Date(at(lowVolts, "timestamp"))) + " - "
				+ format.format(new Date(at(lowVolts, "lastUpdate")))), texts(battery.get(0)));
		assertEquals(Color.GRAY, background(battery.get(0), R.id.rlbatteryLightView));

		// the coolant fault was resolved days ago, outside the last 24 hours the screen asks for
		health.findViewById(R.id.rlCoolantView).performClick();
		settle(100);
		// A category with no faults in range hides the list and shows its own message instead.
		assertEquals(View.GONE, health.findViewById(R.id.listDTC).getVisibility());
		assertEquals(app.getString(R.string.no_coolent_dtc), text(health, R.id.txtMsg));
	}

	@Test
	public void aFaultOpensToItsBriefAndItsDetailWithTheHelplineAsATelLink() throws Exception {
		startBackend(appData());
		signIn();
		View row = rows(openHealth(R.id.rlEnginsView)).get(0);
		row.findViewById(R.id.rlEngineLightView).performClick();
		// Tapping the light view expands the brief inside the row itself, before any detail screen
		// opens.
		assertEquals(View.VISIBLE, row.findViewById(R.id.rlDetail).getVisibility());
		assertEquals("The engine control unit saw cylinder 1 fire unevenly.", text(row, R.id.details1));

		row.findViewById(R.id.rlDetail).performClick();
		settle(300);
		View detail = shownFragment(zene).getView();
		assertTrue(shownFragment(zene) instanceof ObdDetail);
		// The solution text is filled in after ObdDetail shows, so the test waits for it.
		until(() -> text(detail, R.id.txtSol).length() > 0);
		assertEquals("Cylinder 1 misfire", text(detail, R.id.txtEngineLight));
		assertEquals("P0301", text(detail, R.id.txtCodeValue));
		assertEquals("P0301 - The engine control unit saw cylinder 1 fire unevenly.", text(detail, R.id.txtDescription));
		// The number after "at" must become exactly one tel: link. getSpans covers only characters
		// 0 to 100, so a longer solution would need a wider range.
		assertEquals("Check the spark plug and ignition coil of cylinder 1. at 18000001234", text(detail, R.id.txtSol));
		URLSpan[] links = ((Spanned) ((TextView) detail.findViewById(R.id.txtSol)).getText()).getSpans(0, 100, URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("tel:18000001234", links[0].getURL());
	}

	@Test
	public void aResolvedFaultsDetailIsGreyAndASolutionWithoutAtHasNoLink() throws Exception {
		JsonObject data = appDataJson();
		// The doubled backslash puts a literal backslash-n into the JSON. The assert below expects
		// a real line break, and because this text has no "at" it expects no link.
		data.getAsJsonObject("faultCatalogue").getAsJsonObject("P0562").addProperty("sol", "Have the battery tested.\\nThen the alternator.");
		startBackend(data.toString());
		signIn();
		View row = rows(openHealth(R.id.rlBatteryView)).get(0);
		row.findViewById(R.id.rlbatteryLightView).performClick();
		row.findViewById(R.id.rlDetail).performClick();
		settle(300);
		View detail = shownFragment(zene).getView();
		until(() -> text(detail, R.id.txtSol).length() > 0);
		assertEquals("Have the battery tested.\nThen the alternator.", text(detail, R.id.txtSol));
		assertEquals(0, ((TextView) detail.findViewById(R.id.txtSol)).getUrls().length);
		// Even on the detail screen, a resolved fault keeps the grey that marks it in the list.
		assertEquals(Color.GRAY, background(detail, R.id.rlEngineLightView));
	}

	/** The day's coolant readings of the data, in time order. */
	static List<Float> coolant(JsonObject data, long from, long to) {
		// Each reading's time and float bits share one long[], so sorting keeps them together;
		// floatToIntBits and intBitsToFloat round-trip the value exactly.
		List<long[]> found = new ArrayList<long[]>();
		for (JsonElement t : ravisDongle(data).getAsJsonArray("trips"))
			for (JsonElement r : t.getAsJsonObject().getAsJsonArray("records")) {
				long time = r.getAsJsonObject().get("t").getAsLong();
				// Both bounds are inclusive and in seconds, the same unit as the records' t.
				if (time >= from && time <= to)
					found.add(new long[] { time, Float.floatToIntBits(r.getAsJsonObject().get("coolant").getAsFloat()) });
			}
		// Records from several trips are gathered trip by trip, so they are sorted by time here.
		found.sort((a, b) -> Long.compare(a[0], b[0]));
		List<Float> values = new ArrayList<Float>();
		for (long[] f : found)
			values.add(Float.intBitsToFloat((int) f[1]));
		return values;
	}

	static List<Float> chartLine(View health) {
		LineData data = ((LineChart) health.findViewById(R.id.chart)).getData();
		List<Float> values = new ArrayList<Float>();
		// A chart with no data yields an empty list, which can equal an empty expected list.
		for (int i = 0; data != null && i < data.getDataSets().get(0).getEntryCount(); i++)
			values.add(data.getDataSets().get(0).getEntryForIndex(i).getVal());
		return values;
	}

	static String day(Calendar c) {
		// Calendar months start at 0, hence the +1. The weekday is written in English whatever the
		// default locale.
		return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + " ("
				+ c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + ")";
	}

	@Test
	public void coolantChartsTheDaysTemperatureAndTheArrowsStepByDay() throws Exception {
		JsonObject data = appDataJson();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// Milliseconds are not cleared on the calendar, but dividing by 1000 drops them, so
		// midnight is an exact second.
		long midnight = today.getTimeInMillis() / 1000, now = System.currentTimeMillis() / 1000;
		// the fourth trip is driven at yesterday noon
		long t = midnight - 12 * 3600;
		for (JsonElement r : ravisDongle(data).getAsJsonArray("trips").get(3).getAsJsonObject().getAsJsonArray("records"))
			r.getAsJsonObject().addProperty("t", t += 270);
		startBackend(data.toString());
		signIn();
		View health = openHealth(R.id.rlCoolantView);
		assertEquals(View.VISIBLE, health.findViewById(R.id.chartview).getVisibility());
		assertEquals(day(today), text(health, R.id.txtRange));
		// Today's range ends at now, because no reading can lie later.
		assertEquals(coolant(data, midnight, now), chartLine(health));

		health.findViewById(R.id.imgleft).performClick();
		until(() -> !ZENE.zeneProgress.isShowing());
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DATE, -1);
		assertEquals(day(yesterday), text(health, R.id.txtRange));
		List<Float> before = coolant(data, midnight - 86400, midnight);
		// Ten or more readings prove the rewritten trip landed in yesterday, so the comparison is
		// not between two empty lists.
		assertTrue(before.size() >= 10);
		assertEquals(before, chartLine(health));

		health.findViewById(R.id.imgright).performClick();
		until(() -> !ZENE.zeneProgress.isShowing());
		assertEquals(day(today), text(health, R.id.txtRange));
		// The upper bound here is the end of today rather than now; both cover the same readings.
		assertEquals(coolant(data, midnight, midnight + 86400), chartLine(health));
	}

	/** The phone's geocoder: every place it is asked about lies in Karnataka. */
	@Implements(Geocoder.class)
	public static class KarnatakaGeocoder {
		/**
		 * Reporting a geocoder as present lets the app ask it for the phone's address.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setLocality("Bengaluru");
			address.setAdminArea("Karnataka");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = KarnatakaGeocoder.class)
	public void servicesListsTheCentresOfThePhonesStateNearestFirst() throws Exception {
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(12.9756);
		phone.setLongitude(77.605);
		phone.setTime(System.currentTimeMillis());
		// Sets the GPS provider's last known position, which is where the app reads the phone's
		// location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
		startBackend(appData());
		signIn();
		List<List<String>> shown = new ArrayList<List<String>>();
		for (View row : rows(openHealth(R.id.rlServiceView)))
			shown.add(texts(row));
		// Expected nearest first: 4.03, 5.50 and then 8.13 km, each written with two decimals and
		// KM.
		assertEquals(Arrays.asList(
				Arrays.asList("Hebbal Auto Works", "7 Bellary Road, Hebbal, Bengaluru", "08023456789", "4.03KM", "Directions"),
				Arrays.asList("Lakeside Motors Indiranagar", "12 CMH Road, Indiranagar, Bengaluru", "08025201234", "5.50KM", "Directions"),
				Arrays.asList("Koramangala Car Care", "45 Hosur Road, Koramangala, Bengaluru", "08041105678", "8.13KM", "Directions")),
				shown);
	}
}
