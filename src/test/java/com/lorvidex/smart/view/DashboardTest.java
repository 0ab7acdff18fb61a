package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.ServerCommVolley;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppRun {

	static final String RAVI = "ravi.kumar@example.com";

	ZENE zene;

	/** The tests' data with a known place where the car now stands. */
	static JsonObject data() throws Exception {
		JsonObject data = appDataJson();
		JsonObject place = new JsonObject();
		place.addProperty("lat", 13.0008);
		place.addProperty("lng", 77.5939);
		place.addProperty("address", "12 Bellary Road, Sadashivanagar");
		place.addProperty("city", "Bengaluru");
		place.addProperty("state", "Karnataka");
		// Appended last, and the test for a place without city or state edits this last entry.
		data.getAsJsonArray("places").add(place);
		return data;
	}

	/** Signs in with the phone's Google account, which opens ZENE on the dashboard. */
	ZENE signIn(String email) {
		zene = signInWithGoogle(email);
		settle(300);
		return zene;
	}

	static GoogleMap mapOf(Fragment dashboard) {
		// A one-element array lets the lambda store the map, since a lambda cannot assign a local
		// variable.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) dashboard.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	static boolean shows(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsTheRunningTripItsRouteTheCarAndTheHealthRows() throws Exception {
		JsonObject data = data();
		startBackend(data.toString());
		signIn(RAVI);
		View root = shownFragment(zene).getView();
		// Waits for both unit suffixes because the trip figures and the health figures come from
		// separate replies and either may arrive first.
		until(() -> text(root, R.id.txtDistanceValue).endsWith("km") && text(root, R.id.txtBatteryVolt).endsWith("V"));

		assertEquals("4.44 km", text(root, R.id.txtDistanceValue));
		assertEquals("0.37 l", text(root, R.id.txtFuelValue));
		assertEquals("16 min", text(root, R.id.txtDurationValue));
		assertEquals("17 km/h", text(root, R.id.txtAvgSpeedValue));
		assertEquals("12", text(root, R.id.txtEconomicValue));
		assertEquals("78\u00B0c", text(root, R.id.txtCoolentTemp));
		assertEquals("13.8 V", text(root, R.id.txtBatteryVolt));
		// engine P0301 and service S0010 are active; the coolant and battery faults are resolved
		assertTrue(shows(root, R.id.imgWarnig) && shows(root, R.id.imgWarnigService));
		assertTrue(!shows(root, R.id.imgWarnigCoolent) && !shows(root, R.id.imgWarnigBattery));

		GoogleMap map = mapOf(shownFragment(zene));
		until(() -> map.getMarkers().size() == 1);
		List<LatLng> route = new ArrayList<LatLng>();
		JsonArray trips = ravisDongle(data).getAsJsonArray("trips");
		// The expected route is every record of the dongle's last trip, in order, and the car
		// marker must sit on its final point.
		for (JsonElement r : trips.get(trips.size() - 1).getAsJsonObject().getAsJsonArray("records"))
			route.add(new LatLng(r.getAsJsonObject().get("lat").getAsDouble(), r.getAsJsonObject().get("lng").getAsDouble()));
		assertEquals(1, map.getPolylines().size());
		assertEquals(route.toString(), map.getPolylines().get(0).getPoints().toString());
		Marker car = map.getMarkers().get(0);
		assertEquals(route.get(route.size() - 1).toString(), car.getPosition().toString());
		// From the address "12 Bellary Road, Sadashivanagar" the title holds only the part after
		// the comma, compared trimmed; the snippet joins city and state with a comma.
		assertEquals("Sadashivanagar", car.getTitle().trim());
		assertEquals("Bengaluru, Karnataka", car.getSnippet());

		// the battery row opens Health on the battery faults
		root.findViewById(R.id.rlBatteryView).performClick();
		settle(300);
		assertTrue(shownFragment(zene) instanceof HealthDiagnosticsFragment);
		ListView list = (ListView) shownFragment(zene).getView().findViewById(R.id.listDTC);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("System voltage low", ((ResponseParameter) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void theChosenMapTypeIsKeptForTheNextStart() throws Exception {
		startBackend(data().toString());
		signIn(RAVI);
		Spinner types = (Spinner) shownFragment(zene).getView().findViewById(R.id.spinnerMapType);
		GoogleMap map = mapOf(shownFragment(zene));
		// Position 2 of the spinner is satellite, and the choice is written at once to ZENE's
		// private preferences under "map_type".
		types.setSelection(2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertEquals(2, zene.getPreferences(Context.MODE_PRIVATE).getInt("map_type", -1));

		// The second launch is followed straight to ZENE, where both the spinner and the map must
		// restore the kept choice.
		launch();
		zene = follow(ZENE.class);
		settle(300);
		Spinner again = (Spinner) shownFragment(zene).getView().findViewById(R.id.spinnerMapType);
		assertEquals("Satellite", again.getSelectedItem().toString());
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapOf(shownFragment(zene)).getMapType());
	}

	@Test
	public void withNoTripsItSaysSoAndShowsNA() throws Exception {
		JsonObject data = data();
		// With no trips key for the dongle, the dashboard shows the welcome_no_trips toast and NA
		// in every trip field.
		ravisDongle(data).remove("trips");
		startBackend(data.toString());
		signIn(RAVI);
		View root = shownFragment(zene).getView();
		until(() -> text(root, R.id.txtDistanceValue).equals("NA"));
		assertEquals(app.getString(R.string.welcome_no_trips), ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.txtFuelValue, R.id.txtDurationValue, R.id.txtAvgSpeedValue, R.id.txtEconomicValue })
			assertEquals("NA", text(root, id));
	}

	@Test
	public void aPlaceWithoutCityOrStateStillGetsThePinAndTheHealthLocation() throws Exception {
		JsonObject data = data();
		JsonArray places = data.getAsJsonArray("places");
		// Empty strings rather than missing keys; the health location label still joins them,
		// which gives the trailing ", , ".
		places.get(places.size() - 1).getAsJsonObject().addProperty("city", "");
		places.get(places.size() - 1).getAsJsonObject().addProperty("state", "");
		startBackend(data.toString());
		signIn(RAVI);
		GoogleMap map = mapOf(shownFragment(zene));
		until(() -> map.getMarkers().size() == 1);
		assertEquals("Sadashivanagar", map.getMarkers().get(0).getTitle().trim());

		shownFragment(zene).getView().findViewById(R.id.rlBatteryView).performClick();
		settle(300);
		View health = shownFragment(zene).getView();
		until(() -> text(health, R.id.lableLocation).startsWith("My Location"));
		assertEquals("My Location:  Sadashivanagar, , ", text(health, R.id.lableLocation));
	}

	@Test
	public void withoutACachedProfileTheBarsFillUpToTheEconomy() throws Exception {
		JsonObject data = data();
		// A maxMileage of 5 gives the economy bar a max of 5 while the vehicle profile is cached.
		ravisDongle(data).getAsJsonObject("vehicle").addProperty("maxMileage", "5");
		startBackend(data.toString());
		signIn(RAVI);
		DashboardFragment dashboard = (DashboardFragment) shownFragment(zene);
		ProgressBar bar = (ProgressBar) dashboard.getView().findViewById(R.id.circle4);
		String profile = Constant.url + "/getVehicleProfile";
		// Waits until Volley has cached the vehicle profile reply under its URL, so the next
		// getData can find it there.
		until(() -> ServerCommVolley.getInstance().getRequestQueue().getCache().get(profile) != null);
		dashboard.getData();
		until(() -> bar.getMax() == 5);

		// the next poll finds no profile: the bar's max is 25, and economy 12 fills it to 12
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(profile);
		// getData is called directly instead of waiting for the dashboard's own polling.
		dashboard.getData();
		until(() -> bar.getMax() == 25);
		// The progress is read only after 1.1 s of looper time, not as soon as the max changes.
		settle(1100);
		assertEquals(12, bar.getProgress());
	}
}
