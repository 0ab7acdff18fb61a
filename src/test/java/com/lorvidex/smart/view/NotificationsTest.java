package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.smart.AppRun;
import com.lorvidex.smart.model.ResponseParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppRun {

	static final String DEV = "861234567890123";

	/** The titles of the notifications the open list holds. */
	private static List<String> titles(AlertDialog list) {
		ListView rows = list.getListView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			out.add(((ResponseParameter) rows.getItemAtPosition(i)).getTitle());
		return out;
	}

	/** Waits for a notification list other than the given one and returns it. */
	private AlertDialog next(AlertDialog before) {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bellCountsPendingListsByFivesAndDeleteAndClearAllReachTheServer() throws Exception {
		startBackend(appData());
		ZENE zene = signInWithGoogle("ravi.kumar@example.com");
		settle(1000);
		// the action bar's notification item (its action view: the bell and the count)
		View bell = zene.getWindow().getDecorView().findViewById(R.id.noti_bell);
		TextView count = (TextView) ((View) bell.getParent()).findViewById(R.id.count);
		until(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("3", count.getText().toString());

		// five, newest first; two more once the end of the list shows
		bell.performClick();
		AlertDialog list = next(null);
		settle(500);
		assertEquals(Arrays.asList("Tip", "Battery low", "Service due", "Engine misfire", "Coolant too hot"), titles(list));
		// offline the end of the list asks for nothing, and back online it asks
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		list.getListView().setSelection(4);
		settle(500);
		assertEquals(5, list.getListView().getCount());
		net.setActiveNetworkInfo(online);
		list.getListView().setSelection(0);
		settle(300);
		list.getListView().setSelection(4);
		until(() -> list.getListView().getCount() == 7);
		assertEquals(Arrays.asList("Kick Starter", "Welcome"), titles(list).subList(5, 7));

		// delete the newest: the list comes back without it
		list.getListView().setSelection(0);
		settle(300);
		list.getListView().getChildAt(0).findViewById(R.id.noti_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog after = next(list);
		settle(500);
		assertEquals(6, server.notifications(DEV).size());
		assertEquals(Arrays.asList("Battery low", "Service due", "Engine misfire", "Coolant too hot", "Kick Starter"),
				titles(after));

		// Clear All empties the list and the server; the bell then finds none
		after.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(() -> server.notifications(DEV).size() == 0 && after.getListView().getAdapter().getCount() == 0);
		assertFalse(after.isShowing());
		bell.performClick();
		until(() -> "No Notifications found..!!".equals(ShadowToast.getTextOfLatestToast()));
		// only the progress came up, and it is gone
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(last.getListView() == null && !last.isShowing());
	}
}
