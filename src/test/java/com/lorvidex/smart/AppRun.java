package com.lorvidex.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.view.LoginActivity;
import com.lorvidex.smart.view.R;
import com.lorvidex.smart.view.ZENE;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Runs the app as a user does: the stand-in backend on the given data, Constant pointed at it,
 * and each activity the app starts built from the intent it started it with.
 */
public abstract class AppRun {

	protected BackendServer server;
	protected Application app = RuntimeEnvironment.getApplication();

	/**
	 * The tests' own data, src/test/resources/app-data.json, where each time is written NOW-seconds
	 * so that the dongle's last record stands two minutes before the test runs.
	 */
	protected static String appData() throws Exception {
		String template = new String(Files.readAllBytes(Paths.get("src/test/resources/app-data.json")),
				"UTF-8");
		long now = System.currentTimeMillis() / 1000;
		Matcher m = Pattern.compile("NOW-(\\d+)").matcher(template);
		StringBuffer out = new StringBuffer();
		while (m.find())
			m.appendReplacement(out, Long.toString(now - Long.parseLong(m.group(1))));
		m.appendTail(out);
		return out.toString();
	}

	/** The tests' data as a JSON object, for a test to change before it starts the backend on it. */
	protected static JsonObject appDataJson() throws Exception {
		return JsonParser.parseString(appData()).getAsJsonObject();
	}

	/** Ravi's dongle 861234567890123 in the given test data. */
	protected static JsonObject ravisDongle(JsonObject data) {
		return data.getAsJsonObject("dongles").getAsJsonObject("861234567890123");
	}

	/** Writes the app's state file app.conf as the app does; a null device id is left out. */
	protected static void writeAppConf(String email, String deviceId, General.State state) {
		FileParameter conf = new FileParameter();
		conf.seteMailID(email);
		conf.setDeviceID(deviceId);
		conf.setState(String.valueOf(state.ordinal()));
		new General().setData("app.conf", new Gson().toJson(conf), RuntimeEnvironment.getApplication());
	}

	/** The app's state file app.conf as the app last wrote it. */
	protected static FileParameter appConf() {
		return new Gson().fromJson(new General().getData("app.conf", RuntimeEnvironment.getApplication()),
				FileParameter.class);
	}

	protected void startBackend(String dataJson) throws Exception {
		server = BackendServer.start(0, dataJson);
		String base = "http://127.0.0.1:" + server.port();
		Constant.url = base + "/userService/rest/v2";
		Constant.geoUrl = base + "/geo";
		Constant.mapUrl = base + "/staticmap";
	}

	/** The activity in front, paused when another comes in front of it as the system does. */
	private ActivityController<? extends Activity> front;

	@After
	public void stopBackend() {
		leaveFront();
		if (server != null)
			server.stop();
	}

	private <T extends Activity> T show(Class<T> cls, Intent intent) {
		leaveFront();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		front = controller;
		return controller.get();
	}

	/** Pauses the activity in front, which stops what it runs while shown (the dashboard's polling). */
	private void leaveFront() {
		if (front != null && !front.get().isFinishing())
			front.pause();
		front = null;
	}

	/** Runs the main looper for the given app time, letting replies from the network threads in. */
	protected void settle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("condition not reached");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		}
	}

	/** Starts the app as the launcher does. */
	protected Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return show(activityClass(launcher), launcher);
	}

	/**
	 * Signs in as a user does, with the device's Google account and the permissions the app asks
	 * for granted; returns the ZENE that sign-in opens.
	 */
	protected ZENE signInWithGoogle(String email) {
		shadowOf(app).grantPermissions("android.permission.GET_ACCOUNTS",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION");
		shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
		launch();
		LoginActivity login = follow(LoginActivity.class);
		settle(300);
		login.findViewById(R.id.btnLoginWithGPlus).performClick();
		return follow(ZENE.class);
	}

	/** Builds the activity that the app started last, which must be of the given class. */
	protected <T extends Activity> T follow(Class<T> expected) {
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return show(expected, intent);
	}

	/** The fragment ZENE shows in its frame_container. */
	protected static Fragment shownFragment(ZENE zene) {
		return zene.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Taps the row of ZENE's drawer as the user does (the row's view as its adapter builds it). */
	protected static void openDrawerRow(ZENE zene, int row) {
		ListView drawer = (ListView) zene.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
	}

	/** ZENE's action bar spinner of the user's vehicles. */
	protected static Spinner vehicleSpinner(ZENE zene) {
		return (Spinner) zene.getActionBar().getCustomView().findViewById(R.id.carname);
	}

	/** The items the spinner lists, in order. */
	protected static List<Object> items(Spinner spinner) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++)
			out.add(spinner.getItemAtPosition(i));
		return out;
	}

	@SuppressWarnings("unchecked")
	protected static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the text view with the given id under the view. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the shown text views under the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
