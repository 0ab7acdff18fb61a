/*
 * Opens the full map of trip 4 from its row and checks the end markers, the route, the harsh-event
 * circles and the detail panel. The data is edited before openTripMap because openTrips serializes
 * it when it starts the backend, so later edits would not be served. openTripMap waits for row 1's
 * static map, clicks it, checks that MapsFragment is shown, and takes the GoogleMap from its child
 * map fragment.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripMapTest extends TripsRun {

	@Test
	public void tripMapShowsEndsRouteHarshEventsAndDetails() throws Exception {
		// trip 4 (Indiranagar to Hebbal) brakes hard at its third record and corners hard at its
		// eighth; its seventh already has a harsh acceleration and a harsh brake
		JsonArray records = trips(data()).get(3).getAsJsonObject().getAsJsonArray("records");
		records.get(2).getAsJsonObject().addProperty("harshBrake", 1);
		records.get(7).getAsJsonObject().addProperty("hardCorner", 1);
		GoogleMap map = openTripMap();
		Fragment maps = shownFragment(zene);

		List<Marker> markers = map.getMarkers();
		// The first marker is the trip's end and the second is its start, and only the start is
		// checked for a snippet.
		assertEquals(2, markers.size());
		assertEquals("Hebbal", markers.get(0).getTitle().trim());
		assertEquals(new LatLng(13.0358, 77.597), markers.get(0).getPosition());
		assertEquals("Indiranagar", markers.get(1).getTitle().trim());
		assertEquals(new LatLng(12.9784, 77.6408), markers.get(1).getPosition());
		assertEquals("Bengaluru, Karnataka", markers.get(1).getSnippet());

		List<LatLng> route = new ArrayList<LatLng>();
		for (int i = 0; i < records.size(); i++)
			route.add(at(records, i));
		assertEquals(1, map.getPolylines().size());
		assertEquals(route, map.getPolylines().get(0).getPoints());

		// one circle per harsh point: acceleration red over braking, braking yellow, cornering orange
		List<CircleOptions> circles = map.getCircles();
		// Three circles for four flags: record 6 has both acceleration and braking and gets one
		// red circle, while record 2 is yellow and record 7 is orange.
		assertEquals(3, circles.size());
		assertEquals(at(records, 2), circles.get(0).getCenter());
		assertEquals(Color.YELLOW, circles.get(0).getStrokeColor());
		assertEquals(at(records, 6), circles.get(1).getCenter());
		assertEquals(Color.RED, circles.get(1).getStrokeColor());
		assertEquals(at(records, 7), circles.get(2).getCenter());
		assertEquals(Color.parseColor("#FFA500"), circles.get(2).getStrokeColor());

		View screen = maps.getView();
		// The detail panel stays hidden until the more-data image is clicked.
		assertEquals(View.GONE, screen.findViewById(R.id.rltripDetail).getVisibility());
		screen.findViewById(R.id.imgMoreData).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rltripDetail).getVisibility());
		assertEquals("Indiranagar, Bengaluru, Karnataka", text(screen, R.id.txtFromValue).trim());
		assertEquals("Hebbal, Bengaluru, Karnataka", text(screen, R.id.txtToValue).trim());
		// idle while standing at the first and sixth records, 270 s each
		assertEquals("9 min 0 sec", text(screen, R.id.txtIdelTime));
		assertEquals("30%", text(screen, R.id.txtEngineLoad));
		assertEquals("1,472", text(screen, R.id.txtEngineRPM));
		assertEquals("1", text(screen, R.id.valueHarshAccelaration));
		// Two harsh brakes: the one added at record 2 and the one already at record 6.
		assertEquals("2", text(screen, R.id.valueHarshBreak));
		assertEquals("1", text(screen, R.id.valueHardCorning));
		assertEquals("10.68 km", text(screen, R.id.txtDistanceValue));
	}

	@Test
	public void tripMapDrawsAnEndWithoutCityOrState() throws Exception {
		// trip 4 ends at Hebbal, a place known without its city and state
		for (JsonElement place : data().getAsJsonArray("places"))
			if (place.getAsJsonObject().get("lat").getAsDouble() == 13.0358) {
				place.getAsJsonObject().addProperty("city", "");
				place.getAsJsonObject().addProperty("state", "");
			}
		GoogleMap map = openTripMap();
		assertEquals(2, map.getMarkers().size());
		assertEquals("Hebbal", map.getMarkers().get(0).getTitle().trim());
		assertEquals(1, map.getPolylines().size());
	}

	/** Opens the map of trip 4, the second row of today's list, and gives its GoogleMap. */
	private GoogleMap openTripMap() throws Exception {
		// The test has already loaded and edited data, so data is used directly here rather than
		// through data().
		openTrips(data.toString());
		mapOf(1);
		row(1).findViewById(R.id.mapcurrenttrip).performClick();
		settle(1000);
		Fragment maps = shownFragment(zene);
		// On failure, the message shows which fragment was shown instead.
		assertTrue(String.valueOf(maps), maps instanceof MapsFragment);
		// The one-element array lets the callback store the map. The settle after it lets the
		// callback run, and null is returned if it did not.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) maps.getChildFragmentManager().findFragmentById(R.id.tripmap)).getMapAsync(m -> map[0] = m);
		settle(200);
		return map[0];
	}

	private static LatLng at(JsonArray records, int i) {
		// Builds the record's point from its "lat" and "lng" fields.
		JsonObject r = records.get(i).getAsJsonObject();
		return new LatLng(r.get("lat").getAsDouble(), r.get("lng").getAsDouble());
	}
}
