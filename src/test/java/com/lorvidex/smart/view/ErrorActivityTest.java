/*
 * Builds ErrorActivity from an intent whose flags choose the error to show, then checks the
 * message and the update button. Flags 0 give the no-internet message with the button GONE. Flags
 * 1 give the version-failure message with a visible button, and clicking that button starts an
 * ACTION_VIEW intent for the app link.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

	/** The error type travels in the intent flags. */
	private ErrorActivity open(int flags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(flags);
		// setup() takes the activity through create, start and resume, so its views hold their
		// final text and visibility before the asserts run.
		return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
	}

	@Test
	public void noInternetShowsItsMessageWithoutTheUpdateButton() {
		ErrorActivity act = open(0);

		assertEquals(act.getString(R.string.no_internet),
				((TextView) act.findViewById(R.id.txtErr)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.btnUpdate).getVisibility());
	}

	@Test
	public void versionFailureShowsUpdateButtonThatOpensTheAppLink() {
		ErrorActivity act = open(1);

		assertEquals(act.getString(R.string.version_failure),
				((TextView) act.findViewById(R.id.txtErr)).getText().toString());
		Button update = (Button) act.findViewById(R.id.btnUpdate);
		assertEquals(View.VISIBLE, update.getVisibility());

		update.performClick();
		// Reads the intent the click started, without launching anything.
		Intent browse = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(act.getString(R.string.app_link), browse.getDataString());
	}
}
