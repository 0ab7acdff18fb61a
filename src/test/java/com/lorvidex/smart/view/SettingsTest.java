/*
 * Tests the Settings screen: the values it loads, the accident alert numbers edited in
 * Accident_Alert, and what it saves when the user leaves. Contacts is a fake provider registered
 * under the contacts authority before each test. pick returns a phone URI to Accident_Alert as the
 * contact picker would, and Accident_Alert then reads the name and number from that provider.
 * Leaving Settings by opening drawer row 0 makes the app save, and the tests check the saved users
 * and dongles on the fake server.
 */
package com.lorvidex.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvidex.smart.AppRun;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun {

	static final String RAVI = "ravi.kumar@example.com", DEV = "861234567890123";

	/** The device's contacts: phone data row id to display name and number. */
	public static class Contacts extends ContentProvider {
		static final Map<String, String[]> PHONES = new HashMap<String, String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Unknown ids give an empty cursor with the caller's columns. For a known id,
			// Phone.NUMBER gets the number and every other column gets the display name.
			MatrixCursor c = new MatrixCursor(projection);
			String[] phone = PHONES.get(uri.getLastPathSegment());
			if (phone != null) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					row[i] = projection[i].equals(Phone.NUMBER) ? phone[1] : phone[0];
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Always reports a single phone row.
			return Phone.CONTENT_ITEM_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void contacts() {
		// The spaces around this number test trimming: the screen must show 9900112233.
		Contacts.PHONES.put("21", new String[] { "Anil Rao", " 9900112233 " });
		Contacts.PHONES.put("22", new String[] { "Meena Rao", "9845098765" });
		Contacts.PHONES.put("23", new String[] { "Kiran Das", "9900445566" });
		Contacts.PHONES.put("24", new String[] { "Sunita Pai", "9900778899" });
		// Registered under the contacts authority, so queries against Phone.CONTENT_URI reach this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** Signs in with the device's Google account as a user does, then opens Settings from the drawer. */
	private View openSettings(String email) {
		ZENE zene = signInWithGoogle(email);
		settle(1000);
		openDrawerRow(zene, 4);
		settle(300);
		View settings = zene.findViewById(R.id.frame_container);
		// An enabled add-number field and a seek bar above 0 show the settings have loaded.
		until(() -> settings.findViewById(R.id.txtAccidentAlertAddNumber).isEnabled()
				&& ((SeekBar) settings.findViewById(R.id.seekBar)).getProgress() > 0);
		return settings;
	}

	private ActivityController<Accident_Alert> openAccidentAlert(View settings) {
		settings.findViewById(R.id.txtAccidentAlertAddNumber).performClick();
		// The app starts Accident_Alert through startActivity, and the test then builds that
		// activity itself from the captured intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Accident_Alert.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(Accident_Alert.class, started).setup();
	}

	/** Taps "add another" and picks the contacts phone row; returns false when no picker opened. */
	private boolean pick(Accident_Alert alert, String phoneId) {
		alert.findViewById(R.id.txtAddAnother).performClick();
		// peek leaves any other started intent in place and returns false; only a pick intent is
		// consumed below.
		ShadowActivity.IntentForResult picker = shadowOf(alert).peekNextStartedActivityForResult();
		if (picker == null || !Intent.ACTION_PICK.equals(picker.intent.getAction()))
			return false;
		shadowOf(alert).getNextStartedActivityForResult();
		shadowOf(alert).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, phoneId)));
		settle(500);
		return true;
	}

	private static String number(Activity alert, int row, int text) {
		View r = alert.findViewById(row);
		// A hidden row means an empty slot, so null stands for no number.
		return r.isShown() ? ((TextView) r.findViewById(text)).getText().toString() : null;
	}

	@Test
	public void settingsShowUserAndAlertsAndLeavingSavesThemWithTheEditedNumbers() throws Exception {
		JsonObject data = appDataJson();
		// Turned off in the seeded data so the test can check that it loads as off and is saved
		// back unchanged.
		data.getAsJsonObject("dongles").getAsJsonObject(DEV).getAsJsonObject("alerts").addProperty("devRemovalAlert", false);
		startBackend(data.toString());
		View settings = openSettings(RAVI);
		ZENE zene = (ZENE) ZENE.act;
		View screen = zene.getWindow().getDecorView();
		assertEquals("Ravi Kumar", text(screen, R.id.txtUserName));
		assertEquals("9845012345", text(screen, R.id.txtUserContact));
		assertEquals("9845012345", text(screen, R.id.etDeviceRoomNumber));
		assertEquals("400", text(screen, R.id.txtSensitivity));
		assertTrue(((CompoundButton) zene.findViewById(R.id.swAccidentAlert)).isChecked());
		assertFalse(((CompoundButton) zene.findViewById(R.id.swDeviceRemoveAlert)).isChecked());
		assertEquals(View.GONE, zene.findViewById(R.id.etDeviceRoomNumber).getVisibility());
		assertTrue(((CompoundButton) zene.findViewById(R.id.swNotiAlert)).isChecked());
		assertEquals("About \nVersion " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				text(screen, R.id.txtAbout));

		// the accident alert numbers: add one from contacts, delete the second, back to Settings
		ActivityController<Accident_Alert> controller = openAccidentAlert(settings);
		Accident_Alert alert = controller.get();
		assertEquals("9845012345", number(alert, R.id.rlAccidentAlarmSetNumberView1, R.id.etAccidentNumber1));
		assertEquals("9845098765", number(alert, R.id.rlAccidentAlarmSetNumberView2, R.id.etAccidentNumber2));
		assertNull(number(alert, R.id.rlAccidentAlarmSetNumberView3, R.id.etAccidentNumber3));
		// The picked number fills the first empty slot, slot 3.
		assertTrue(pick(alert, "21"));
		assertEquals("9900112233", number(alert, R.id.rlAccidentAlarmSetNumberView3, R.id.etAccidentNumber3));
		alert.findViewById(R.id.deletecontact2).performClick();
		// The delete only takes effect after its dialog is confirmed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		assertNull(number(alert, R.id.rlAccidentAlarmSetNumberView2, R.id.etAccidentNumber2));
		alert.onBackPressed();
		// The test built this activity itself, so it also ends it here.
		controller.pause().stop().destroy();

		// switch notifications off, raise the sensitivity, leave Settings for Profile
		zene.findViewById(R.id.swNotiAlert).performClick();
		((SeekBar) zene.findViewById(R.id.seekBar)).setProgress(3);
		openDrawerRow(zene, 0);
		// The numbers are saved comma-joined in slot order, without the deleted 9845098765.
		until(() -> "9845012345,9900112233".equals(server.users().getAsJsonObject(RAVI).get("emergencyNumber").getAsString()));
		JsonObject alerts = server.dongles().getAsJsonObject(DEV).getAsJsonObject("alerts");
		assertEquals(500, alerts.get("sensitivity").getAsInt());
		assertEquals(false, alerts.get("allowNoti").getAsBoolean());
		assertEquals(true, alerts.get("accidentAlert").getAsBoolean());
		assertEquals(false, alerts.get("devRemovalAlert").getAsBoolean());
	}

	@Test
	public void emergencyNumbersTakeNoRepeatAndAtMostFive() throws Exception {
		startBackend(appData());
		Accident_Alert alert = openAccidentAlert(openSettings(RAVI)).get();

		// the second number again: refused
		assertTrue(pick(alert, "22"));
		assertEquals(app.getString(R.string.error_sameNumber), ShadowToast.getTextOfLatestToast());
		assertNull(number(alert, R.id.rlAccidentAlarmSetNumberView3, R.id.etAccidentNumber3));

		// three more fill the five slots, then no picker opens
		assertTrue(pick(alert, "21") && pick(alert, "23") && pick(alert, "24"));
		assertEquals("9900112233", number(alert, R.id.rlAccidentAlarmSetNumberView3, R.id.etAccidentNumber3));
		assertEquals("9900445566", number(alert, R.id.rlAccidentAlarmSetNumberView4, R.id.etAccidentNumber4));
		assertEquals("9900778899", number(alert, R.id.rlAccidentAlarmSetNumberView5, R.id.etAccidentNumber5));
		// With all five slots full, no picker opens and pick returns false.
		assertFalse(pick(alert, "23"));
		assertEquals("Can't add more then 5 numbers..!!", ShadowToast.getTextOfLatestToast());

		// a deleted slot below the fifth takes a number again
		alert.findViewById(R.id.deletecontact3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		// The deleted slot 3 is filled again.
		assertTrue(pick(alert, "21"));
		assertEquals("9900112233", number(alert, R.id.rlAccidentAlarmSetNumberView3, R.id.etAccidentNumber3));
	}

	@Test
	public void leavingSettingsSendsNothingItDidNotLoad() throws Exception {
		JsonObject data = appDataJson();
		data.getAsJsonObject("dongles").getAsJsonObject(DEV).getAsJsonObject("alerts").addProperty("devRemovalAlert", false);
		startBackend(data.toString());
		openSettings(RAVI);
		ZENE zene = (ZENE) ZENE.act;
		openDrawerRow(zene, 0);
		settle(500);

		// Settings opened offline loads nothing; leaving it online keeps the stored alerts
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(cm);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		network.setActiveNetworkInfo(null);
		openDrawerRow(zene, 4);
		settle(500);
		network.setActiveNetworkInfo(online);
		openDrawerRow(zene, 0);
		settle(1000);
		JsonObject alerts = server.dongles().getAsJsonObject(DEV).getAsJsonObject("alerts");
		// The stored values must still be the ones seeded before the offline visit.
		assertEquals(400, alerts.get("sensitivity").getAsInt());
		assertEquals(false, alerts.get("devRemovalAlert").getAsBoolean());
	}

	@Test
	public void numbersOfOnlyCommasLeaveSettingsUnsent() throws Exception {
		JsonObject data = appDataJson();
		// A value of only commas holds no number at all.
		data.getAsJsonObject("users").getAsJsonObject(RAVI).addProperty("emergencyNumber", ",,");
		startBackend(data.toString());
		openSettings(RAVI);
		openDrawerRow((ZENE) ZENE.act, 0);
		settle(1000);
		assertTrue(shownFragment((ZENE) ZENE.act) instanceof ProfileFragment);
		// Leaving still reaches Profile, but the server keeps the stored value.
		assertEquals(",,", server.users().getAsJsonObject(RAVI).get("emergencyNumber").getAsString());
	}

	@Test
	public void aboutStaysOpenWhenTheScreenTurns() throws Exception {
		startBackend(appData());
		openSettings(RAVI).findViewById(R.id.rlAboutView).performClick();
		settle(300);
		// Recreating the activity simulates a screen turn; the About dialog must be found again by
		// its tag and still be showing.
		ZENE.act.recreate();
		settle(1000);
		DialogFragment about = (DialogFragment) ZENE.act.getFragmentManager().findFragmentByTag("AboutDialogFragment");
		assertTrue(about.getDialog().isShowing());
	}
}
