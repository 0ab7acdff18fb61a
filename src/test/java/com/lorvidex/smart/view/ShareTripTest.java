/*
 * Opens the share popup on the newest trip's row and checks what each share target is handed.
 * openLastTrip must run first, because it sets row, which share and checkFigures both read. share
 * clears the activities started so far, clicks the row's share button, fires the popup item whose
 * title matches, and settles; each test then reads the intent that was started. The expected image
 * name comes from the trip data alone, so it can be checked against the stream URI, the upload key
 * and the cache file.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTripTest extends TripsRun {

	/**
	 * Null until openLastTrip sets it to the view of row 0 of the list.
	 */
	View row;

	/**
	 * Opens the last trip's share menu and picks the item. Robolectric keeps every started activity
	 * and hands out the latest first, so the earlier ones are cleared: a wait for the share's own
	 * screen then can't be met by the sign-in's or an earlier share's.
	 */
	private void share(int title) {
		shadowOf(zene).clearNextStartedActivities();
		row.findViewById(R.id.btnShare).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Every item with a matching title is clicked. If no title matches, nothing is clicked and
		// no intent follows.
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (item.getTitle().equals(zene.getString(title)))
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		}
		settle(300);
	}

	private void openLastTrip() throws Exception {
		openTrips(data().toString());
		// Waits until row 0's static map has arrived before the row view is kept.
		mapOf(0);
		row = row(0);
	}

	/** The trip's figures as its row shows them. */
	private void checkFigures(String shared) {
		// Each expected part uses the row's own text, so the check follows whatever the row shows
		// rather than fixed figures.
		for (String part : new String[] { "Distance: " + text(row, R.id.txtDistanceValue),
				"Cost: Rs." + text(row, R.id.txtCostValue), "Top Speed: " + text(row, R.id.txtTopSpeedValue),
				"Trip Time: " + text(row, R.id.txtDurationValue) })
			assertTrue(shared, shared.contains(part));
	}

	private String tripImage() throws Exception {
		// Trip index 4 is the newest trip, shown as row 0. The name is that trip's start, then the
		// RAVI device id, then the "t" of its fifth record, each joined by "_", with ".png" at the
		// end.
		return tripStart(4) + "_" + RAVI + "_" + trips(data).get(4).getAsJsonObject().getAsJsonArray("records")
				.get(4).getAsJsonObject().get("t").getAsLong() + ".png";
	}

	@Test
	public void otherSharesTextAndImageAndGPlusNeedsItsApp() throws Exception {
		openLastTrip();

		share(R.string.other);
		Intent chooser = shadowOf(zene).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		checkFigures(send.getStringExtra(Intent.EXTRA_TEXT));
		// The stream URI is a file path. Its name and non-zero length show that the image was
		// written.
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(tripImage(), image.getName());
		assertTrue(image.length() > 0);

		share(R.string.gplus);
		assertEquals("Can't Share G+ App not Installed..!!", ShadowToast.getTextOfLatestToast());
		// share cleared earlier starts, so null here means nothing was started after the toast.
		assertEquals(null, shadowOf(zene).getNextStartedActivity());
	}

	@Test
	public void facebookAndTwitterShareTheLinkOfTheUploadedImage() throws Exception {
		openLastTrip();
		byte[] saved;

		share(R.string.facebook);
		String image = tripImage();
		// The upload and the activity for result are awaited together because either can come
		// first.
		until(() -> server.uploads().containsKey(image) && shadowOf(zene).peekNextStartedActivityForResult() != null);
		IntentForResult facebook = shadowOf(zene).getNextStartedActivityForResult();
		saved = server.uploads().get(image);
		// The uploaded bytes must equal the image cached under external storage.
		assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"Android/data/ZENE/cache_trip_image/" + tripImage()).toPath()), saved);
		String link = "http://127.0.0.1:" + server.port() + "/uploads/" + tripImage();
		String text = facebook.intent.getStringExtra(Intent.EXTRA_TEXT);
		checkFigures(text);
		assertTrue(text, text.contains("Get Detailed View At: " + link));
		// the post confirmed counts as a share for the social badge
		shadowOf(zene).receiveResult(facebook.intent, Activity.RESULT_OK, null);
		until(() -> server.socialCount(RAVI) == 1);

		share(R.string.twitter);
		// This share uses a plain activity start, not one for result, so the plain queue is
		// polled.
		until(() -> shadowOf(zene).peekNextStartedActivity() != null);
		Intent tweet = shadowOf(zene).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		checkFigures(tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Map: " + link));
	}
}
