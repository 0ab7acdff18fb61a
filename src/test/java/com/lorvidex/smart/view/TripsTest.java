package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.TripListAdapter;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripsTest extends TripsRun {

	@Test
	public void opensOnLastTripDayWithSummaryRowsAndTappedTripOnRings() throws Exception {
		openTrips(data().toString());
		TripsFragment trips = (TripsFragment) shownFragment(zene);
		View screen = trips.getView();

		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("d/M/yyyy (EEEE)", Locale.ENGLISH)),
				text(screen, R.id.txtTripRange));
		assertEquals(2, list().getAdapter().getCount());
		View last = row(0), before = row(1);
		assertEquals(new SimpleDateFormat("EEE, d MMM yyyy hh:mm:ss aaa").format(new Date(tripStart(4) * 1000)),
				text(last, R.id.txtFromTime));
		assertEquals("Indiranagar - Hebbal", text(before, R.id.txtTripName).trim());
		assertEquals("40 min", text(before, R.id.txtDurationValue));

		// the summary of the day: both trips' distance in the big circle, their costs on the cost ring
		until(() -> !"NA".equals(text(screen, R.id.txtValueCenter)));
		double km = Double.parseDouble(text(last, R.id.txtDistanceValue).split(" ")[0])
				+ Double.parseDouble(text(before, R.id.txtDistanceValue).split(" ")[0]);
		assertEquals(String.format(Locale.US, "%.2f", km), text(screen, R.id.txtValueCenter));
		assertEquals("km", text(screen, R.id.txtUnitCenter));
		screen.findViewById(R.id.circle3).performClick();
		assertEquals("116", text(screen, R.id.txtValueCenter));

		// the trip tapped takes the rings
		before.findViewById(R.id.lltripData).performClick();
		assertEquals(text(before, R.id.txtDistanceValue), text(screen, R.id.txtValueCenter) + " km");
		screen.findViewById(R.id.circle3).performClick();
		assertEquals("78", text(screen, R.id.txtValueCenter));
		assertEquals("Rs.", text(screen, R.id.txtUnitCenter));

		// its static map: the route from the mapencoder between S and E, as wide as the screen
		Bitmap map = mapOf(1);
		Point size = new Point();
		zene.getWindowManager().getDefaultDisplay().getSize(size);
		assertEquals(size.x, map.getWidth());
		assertEquals((int) (size.x / 1.5), map.getHeight());
		String url = new General().getData("URL", zene);
		assertTrue(url, url.contains("markers=label:S|12.9784,77.6408&markers=label:E|13.0358,77.597&path="));
		assertTrue(url, url.matches(".*\\|enc:\\S{10,}"));
	}

	@Test
	public void weekAndMonthShowTheirTripsAndSummary() throws Exception {
		openTrips(data().toString());
		View screen = ((TripsFragment) shownFragment(zene)).getView();
		LocalDate today = LocalDate.now();

		screen.findViewById(R.id.btnweek).performClick();
		awaitList();
		assertEquals("Week " + today.get(WeekFields.of(DayOfWeek.MONDAY, 1).weekOfWeekBasedYear()),
				text(screen, R.id.txtTripRange));
		checkTripsFrom(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), screen);

		screen.findViewById(R.id.btnmonth).performClick();
		awaitList();
		assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " (" + today.getYear() + ")",
				text(screen, R.id.txtTripRange));
		checkTripsFrom(today.withDayOfMonth(1), screen);
	}

	/** The list holds the trips that start on or after the day, and the cost ring their costs. */
	private void checkTripsFrom(LocalDate first, View screen) throws Exception {
		int count = 0, cost = 0;
		for (int i = 0; i < 5; i++)
			if (!LocalDate.ofInstant(Instant.ofEpochSecond(tripStart(i)), ZoneId.systemDefault()).isBefore(first)) {
				count++;
				cost += trips(data).get(i).getAsJsonObject().get("cost").getAsInt();
			}
		assertEquals(count, list().getAdapter().getCount());
		until(() -> !"NA".equals(text(screen, R.id.txtValueCenter)));
		screen.findViewById(R.id.circle3).performClick();
		assertEquals(String.valueOf(cost), text(screen, R.id.txtValueCenter));
	}

	@Test
	public void arrowsStepDayByDayAndStopAtTheFirstAndLastTrip() throws Exception {
		openTrips(data().toString());
		View screen = ((TripsFragment) shownFragment(zene)).getView();
		String limit = zene.getString(R.string.navigation_btn_limit);
		String today = text(screen, R.id.txtTripRange);

		screen.findViewById(R.id.imgright).performClick();
		assertEquals(limit, ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(screen, R.id.txtTripRange));

		// back from today (trips 4, 5) over two empty days and trip 3's day to trips 1 and 2's day
		List<String> days = new ArrayList<String>();
		int[] shown = { 0, 1, 0, 2 };
		DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/yyyy (EEEE)", Locale.ENGLISH);
		for (int back = 1; back <= 4; back++) {
			screen.findViewById(R.id.imgleft).performClick();
			days.add(text(screen, R.id.txtTripRange));
			assertEquals(LocalDate.now().minusDays(back).format(day), days.get(back - 1));
			if (shown[back - 1] == 0) {
				until(() -> screen.findViewById(R.id.txtMsg).getVisibility() == View.VISIBLE);
				assertEquals(zene.getString(R.string.no_trips), text(screen, R.id.txtMsg));
			} else {
				awaitList();
				assertEquals(shown[back - 1], list().getAdapter().getCount());
			}
		}
		ShadowToast.reset();
		screen.findViewById(R.id.imgleft).performClick();
		assertEquals(limit, ShadowToast.getTextOfLatestToast());
		assertEquals(days.get(3), text(screen, R.id.txtTripRange));

		screen.findViewById(R.id.imgright).performClick();
		assertEquals(days.get(2), text(screen, R.id.txtTripRange));
	}

	@Test
	public void weekArrowsReachTheLastTripsWeekWhenTheLocaleStartsWeeksOnSunday() throws Exception {
		assertEquals(Calendar.SUNDAY, Calendar.getInstance().getFirstDayOfWeek());
		// trip 1 a week earlier, so last week holds trips; on a Sunday (the app's day is UTC's)
		// every trip a day earlier, so the last trip's day is not the one that starts the week
		long back = LocalDate.now(ZoneOffset.UTC).getDayOfWeek() == DayOfWeek.SUNDAY ? 86400 : 0;
		JsonArray trips = trips(data());
		for (int i = 0; i < trips.size(); i++)
			for (JsonElement r : trips.get(i).getAsJsonObject().getAsJsonArray("records"))
				r.getAsJsonObject().addProperty("t", r.getAsJsonObject().get("t").getAsLong() - back - (i == 0 ? 604800 : 0));
		openTrips(data.toString());
		View screen = ((TripsFragment) shownFragment(zene)).getView();
		screen.findViewById(R.id.btnweek).performClick();
		awaitList();
		String week = text(screen, R.id.txtTripRange);

		screen.findViewById(R.id.imgleft).performClick();
		settle(500);
		ShadowToast.reset();
		screen.findViewById(R.id.imgright).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(week, text(screen, R.id.txtTripRange));
	}

	@Test
	public void listLoadsFiveTripsAtATimeAndAsksForMoreAtItsEnd() throws Exception {
		// six more trips today, each a copy of trip 4 fifty minutes after the one before
		data();
		JsonArray trips = trips(data);
		for (int k = 1; k <= 6; k++) {
			JsonObject copy = trips.get(3).getAsJsonObject().deepCopy();
			for (JsonElement r : copy.getAsJsonArray("records"))
				r.getAsJsonObject().addProperty("t", r.getAsJsonObject().get("t").getAsLong() + 3000 * k);
			trips.add(copy);
		}
		openTrips(data.toString());
		assertEquals(5, list().getAdapter().getCount());

		row(4);
		until(() -> list().getAdapter().getCount() == 8);
		List<Long> starts = new ArrayList<Long>();
		for (int i = 0; i < 8; i++)
			starts.add((long) ((com.lorvidex.smart.model.ResponseParameter) list().getAdapter().getItem(i))
					.getStartTimestamp());
		for (int i = 1; i < 8; i++)
			assertTrue("newest first, each once: " + starts, starts.get(i) < starts.get(i - 1));

		ShadowToast.reset();
		row(7);
		settle(1000);
		assertEquals(8, list().getAdapter().getCount());
		assertEquals("No More trips Found..!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRouteThatComesAfterTheDayChangedLeavesTheNewDaysTripsTheirOwn() throws Exception {
		// two trips yesterday, copies of trip 3 a day and a day and fifty minutes after it
		data();
		JsonArray trips = trips(data);
		for (long shift : new long[] { 86400, 89400 }) {
			JsonObject copy = trips.get(2).getAsJsonObject().deepCopy();
			for (JsonElement r : copy.getAsJsonArray("records"))
				r.getAsJsonObject().addProperty("t", r.getAsJsonObject().get("t").getAsLong() + shift);
			trips.add(copy);
		}
		openTrips(data.toString());

		// today's second trip asks for its route, which comes only once yesterday's list shows
		CountDownLatch route = new CountDownLatch(1);
		server.holdNext("getRecords", route);
		list().setSelection(1);
		settle(300);
		shownFragment(zene).getView().findViewById(R.id.imgleft).performClick();
		awaitList();
		assertEquals(2, list().getAdapter().getCount());
		route.countDown();
		settle(500);
		mapOf(1);
	}
}

/**
 * Signs in as Ravi the way a user does, then opens the Trips screen from the drawer. The device's
 * zone is set so that it is about noon now, which keeps the data's trips on fixed days: trips 4 and
 * 5 today, trip 3 two days ago, trips 1 and 2 four days ago.
 */
abstract class TripsRun extends AppRun {

	static final String RAVI = "861234567890123";
	final TimeZone zone = TimeZone.getDefault();
	JsonObject data;
	ZENE zene;

	JsonObject data() throws Exception {
		if (data == null)
			data = appDataJson();
		return data;
	}

	static JsonArray trips(JsonObject data) {
		return data.getAsJsonObject("dongles").getAsJsonObject(RAVI).getAsJsonArray("trips");
	}

	long tripStart(int trip) throws Exception {
		return trips(data()).get(trip).getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject()
				.get("t").getAsLong();
	}

	ZENE openTrips(String json) throws Exception {
		long secondOfDay = System.currentTimeMillis() / 1000 % 86400;
		TimeZone.setDefault(TimeZone.getTimeZone(
				java.time.ZoneOffset.ofTotalSeconds((int) ((12 * 3600 - secondOfDay) / 900 * 900))));
		startBackend(json);
		zene = signInWithGoogle("ravi.kumar@example.com");
		settle(500);
		openDrawerRow(zene, 2);
		settle(300);
		awaitList();
		return zene;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	static ListView list() {
		return TripsFragment.listTrips;
	}

	/** Waits for the list of the range just asked for, and for its summary. */
	void awaitList() {
		settle(300);
		until(() -> list().getAdapter() != null && TripsFragment.listadapter != null
				&& list().getVisibility() == View.VISIBLE);
		settle(500);
	}

	/** Scrolls the list to the row and gives its view once its place names are shown. */
	View row(int position) {
		list().setSelection(position);
		settle(300);
		until(() -> {
			View row = list().getChildAt(position - list().getFirstVisiblePosition());
			return row != null && row.findViewById(R.id.txtTripName).getVisibility() == View.VISIBLE;
		});
		return list().getChildAt(position - list().getFirstVisiblePosition());
	}

	/** The row's static map once it has come, as its image view shows it. */
	Bitmap mapOf(int position) {
		row(position);
		until(() -> TripListAdapter.rsp.get(position).getMapImage() != null);
		settle(200);
		ImageView image = (ImageView) row(position).findViewById(R.id.mapcurrenttrip);
		assertNotNull(image.getDrawable());
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
