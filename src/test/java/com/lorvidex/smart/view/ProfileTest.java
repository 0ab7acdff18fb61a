/*
 * Tests the profile screen opened from drawer row 0: its vehicle details and badges, and the
 * dialog each badge opens. An earned badge shows its count and share options. Sharing it on
 * Facebook sends an ACTION_SEND, and when OK comes back the server's social count rises and a
 * second badge is earned. A locked badge shows a lock image with its count and share options
 * hidden.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.lorvidex.smart.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppRun {

	static final String DEV = "861234567890123";

	private View openProfile(ZENE zene) {
		openDrawerRow(zene, 0);
		settle(300);
		// Profile data arrives behind the progress dialog, so the view is read only once the
		// dialog closes.
		until(() -> !ZENE.zeneProgress.isShowing());
		// The fragment container is returned so that texts reads the profile fragment's views.
		return zene.findViewById(R.id.frame_container);
	}

	/** Taps the badge and returns the share dialog it opens. */
	private Dialog tapBadge(View profile, int badge) {
		profile.findViewById(badge).performClick();
		settle(300);
		return ShadowDialog.getLatestDialog();
	}

	private static int image(Dialog dialog) {
		// Compares the resource the drawable was loaded from, not pixels.
		return shadowOf(((ImageView) dialog.findViewById(R.id.imgBadge)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void profileShowsVehicleAndBadgesAndAFacebookShareCountsAsSocial() throws Exception {
		startBackend(appData());
		ZENE zene = signInWithGoogle("ravi.kumar@example.com");
		settle(1000);
		View profile = openProfile(zene);
		// The first "1" after the badge count is the earned badge's own count.
		assertEquals("[Swift, Maruti Suzuki/VXI/2016, MA3FJEB1S00123456, Smart Code: " + DEV
				+ ", My Badges, Badge Count: 1, 1]", texts(profile).toString());

		// the earned Kick Starter opens, titled with its name, with its count and the share options
		Dialog share = tapBadge(profile, R.id.imgkickstatar);
		assertEquals("[Kick Starter, Kick Starter, 1, You have completed your first trip with ZENE.]",
				texts(share.getWindow().getDecorView()).toString());
		assertEquals(R.mipmap.ic_kick_starter, image(share));
		assertEquals(View.VISIBLE, share.findViewById(R.id.rlShareOptions).getVisibility());

		// share on Facebook; the share comes back confirmed
		share.findViewById(R.id.btnBadgeShare).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(app.getString(R.string.facebook), menu.getMenu().getItem(0).getTitle());
		// Calls the popup's listener directly with the first item, just as a tap on the Facebook
		// entry would.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		ShadowActivity.IntentForResult sent = shadowOf(zene).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		assertTrue(sent.intent.getStringExtra(Intent.EXTRA_SUBJECT).contains("Kick Starter"));
		// Feeds RESULT_OK back to ZENE as though the share app had finished.
		shadowOf(zene).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
		until(() -> server.socialCount(DEV) == 1);

		// I'm so social now counts the share
		share.dismiss();
		// Reopened so the profile reloads and shows the new count of 2.
		profile = openProfile(zene);
		assertEquals("[Swift, Maruti Suzuki/VXI/2016, MA3FJEB1S00123456, Smart Code: " + DEV
				+ ", My Badges, Badge Count: 2, 1, 1]", texts(profile).toString());
		assertEquals(R.mipmap.ic_so_social, image(tapBadge(profile, R.id.imgimsosocial)));
	}

	@Test
	public void lockedBadgeShowsLockWithoutCountOrShareOptions() throws Exception {
		startBackend(appData());
		ZENE zene = signInWithGoogle("ravi.kumar@example.com");
		settle(1000);
		View profile = openProfile(zene);

		Dialog locked = tapBadge(profile, R.id.imgdriveaholic);
		assertEquals(R.mipmap.ic_driveaholic_lock, image(locked));
		// INVISIBLE rather than GONE keeps the dialog's layout the same size as for an earned
		// badge.
		assertEquals(View.INVISIBLE, locked.findViewById(R.id.txtBadgeCount).getVisibility());
		assertEquals(View.INVISIBLE, locked.findViewById(R.id.rlShareOptions).getVisibility());
	}
}
