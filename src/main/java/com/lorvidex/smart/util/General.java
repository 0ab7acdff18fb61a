/*
 * Gathers helpers shared across the app: enums that map integers to states, private-file read and
 * write, and connectivity, permission and Play Services checks. It also covers device identifiers
 * and badge data. getAddress turns coordinates into a "line;city;state" string, first through the
 * platform Geocoder and, when that yields nothing, through an XML lookup on Constant.geoUrl parsed
 * with getDomElement and getValue. formattedaddress later splits two such strings into a short
 * start-end label, which is why it checks for the literal text "null". The ProgressDialog field
 * pDialog is public and static, so any class can reach the same dialog.
 */
package com.lorvidex.smart.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorvidex.smart.model.ResponseParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class General {

	public static ProgressDialog pDialog;
	/**
	 * Passed to the error dialog in checkPlayServices; the activity's result callback sees this
	 * code when the user returns from the resolution screen.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public enum State {
		None, NotLoggedIn, UserInfo, VehiInfo, Dashboard;
		/**
		 * Maps an integer back to a state by ordinal, so reordering or inserting constants changes
		 * what stored values mean. For example, 4 gives Dashboard and 7 gives None.
		 */
		public static State getVal(int stateVal) {
			for (State s : State.values()) {
				if (s.ordinal() == stateVal)
					return s;
			}
			return None;
		}
	}

	public enum Health {
		none, engine, battery, coolant, services;
		/**
		 * Same ordinal lookup as State.getVal, but an unknown value returns null, so callers must
		 * check the result before switching on it.
		 */
		public static Health getVal(int stateVal) {
			for (Health s : Health.values()) {
				if (s.ordinal() == stateVal)
					return s;
			}
			return null;
		}
	}

	public enum NotificationType {
		Dashboard, DTC, Coolant, Battery, Service, Tips, Badges;
		/**
		 * Ordinal lookup: for example, 1 gives DTC, and values outside 0 to 6 return null.
		 */
		public static NotificationType getVal(int stateVal) {
			for (NotificationType s : NotificationType.values()) {
				if (s.ordinal() == stateVal)
					return s;
			}
			return null;
		}
	}

	public static void makeToast(Context context, String toastString) {
		Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
	}

	/**
	 * Looks in the app's private files directory, the same place that openFileOutput and
	 * openFileInput use.
	 */
	public boolean fileExists(Context context, String filename) {
		File file = context.getFileStreamPath(filename);
		if (file == null || !file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Both branches write the same bytes, and MODE_PRIVATE replaces any earlier content rather
	 * than appending. If any step throws, it shows a toast and returns false.
	 */
	public boolean setData(String FILE_NAME, String data, Context context) {
		FileOutputStream fos;
		boolean isSuccess = false;
		try {
			if (fileExists(context, FILE_NAME)) {
				fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				// String.valueOf turns a null data argument into the text "null"; the bytes use
				// the platform default charset.
				fos.write(String.valueOf(data).getBytes());
				fos.close();
				isSuccess = true;
			} else {
				File file = new File(context.getFilesDir(), FILE_NAME);
				file.createNewFile();

				fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				fos.write(String.valueOf(data).getBytes());
				fos.close();
				isSuccess = true;
			}
		} catch (Exception e) {
			Toast.makeText(context, "Opps..!! An Error Occured at Writing State", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * Returns the whole file as text, or an empty string after a toast when the file is missing or
	 * cannot be read.
	 */
	public String getData(String FILE_NAME, Context context) {
		String data = "";
		try {
			FileInputStream fis = context.openFileInput(FILE_NAME);
			// Sizes the buffer from available() and reads once, relying on the local file
			// delivering all its bytes in that single read.
			byte[] arr = new byte[fis.available()];

			fis.read(arr);

			data = new String(arr);
			fis.close();

		} catch (Exception e) {
			General.makeToast(context, "Opps..!! An Error Occured at Reading State");
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * True only when there is an active network that reports itself both connected and available;
	 * no active network gives false.
	 */
	public static boolean isOnline(Context mcontext) {
		ConnectivityManager cm = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the services check succeeds. A recoverable problem shows the
	 * library's dialog and leaves the activity open. Anything else shows a toast and finishes the
	 * calling activity, so callers should stop their work when false comes back.
	 */
	public static boolean checkPlayServices(Activity mActivity) {
		boolean responseStatus = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				makeToast(mActivity, "Please Install Google Play Services..!!");
				mActivity.finish();
			}
			responseStatus = false;
		}
		return responseStatus;
	}

	/**
	 * Returns the Wi-Fi adapter address when the connectivity service reports a Wi-Fi network
	 * entry, and otherwise the telephony device id. These reads need the Wi-Fi state and phone
	 * state permissions respectively.
	 */
	public String getMAC(Activity act) {
		String macAdd;
		ConnectivityManager conManager = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi != null) {
			WifiManager wifiManager = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			macAdd = wInfo.getMacAddress();
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);
			macAdd = telephonyManager.getDeviceId();
		}
		return macAdd;
	}

	/**
	 * Same lookup as the Activity overload, for callers that hold only a Context.
	 */
	public String getMAC(Context context) {
		String macAdd;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi != null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			macAdd = wInfo.getMacAddress();
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			macAdd = telephonyManager.getDeviceId();
		}
		return macAdd;
	}

	/**
	 * Blocks on geocoding and possibly an HTTP request, so it belongs on a background thread; when
	 * mHandler is given, the result is also sent to it. Example: a geocoder hit with line "North,
	 * Metro", locality "Metro" and admin area "Region" returns "North, Metro;Metro;Region".
	 */
	public static String getAddress(double latitude, double longitude, Activity act, Handler mHandler)
			throws Exception {

		String addLine2 = null;
		String city = null;
		String state = null;

		// check Geocoder present or not
		if (Geocoder.isPresent()) {
			List<Address> addresses = null;
			Geocoder geocoder = new Geocoder(act, Locale.ENGLISH);
			// Lookup failures are swallowed so that the server fallback can still run.
			try {
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (final IOException | IllegalArgumentException e) {
				// the server lookup below takes over
			}
			if (addresses != null && !addresses.isEmpty()) {
				// Takes the second address line, which getAddressLine returns as null when the
				// address has fewer lines.
				addLine2 = addresses.get(0).getAddressLine(1);
				city = addresses.get(0).getLocality();
				state = addresses.get(0).getAdminArea();

			}
		}

		// In case Geocoder gave nothing, fetch from the address server
		if ((addLine2 == null && city == null && state == null)) {
			// The fallback runs only when all three fields are null. If the geocoder filled even
			// one, the others stay null and appear as the text "null" in the joined result.
			String URL = Constant.geoUrl + "/rest/address/search?lat=" + latitude
					+ "&lng=" + longitude + "&rad=500.0";
			HttpClient httpclient = new DefaultHttpClient();

			// Prepare a request object
			HttpGet httpget = new HttpGet(URL);

			// Execute the request
			HttpResponse response = httpclient.execute(httpget);

			// Examine the response status
			StatusLine statusLine = response.getStatusLine();
			// A non-200 status closes the body stream and throws an IOException carrying the
			// reason phrase, so the caller gets an exception instead of the "Not Found" defaults.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}

			// Prepare Output
			String responseString = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			// Decodes the body with the platform default charset.
			responseString = out.toString();
			out.close();

			// Parse the address from the response
			if (responseString != null) {
				Document doc = getDomElement(responseString);
				// getDomElement returns null for malformed XML, so a bad body leaves the fields
				// null and leads to the defaults below.
				NodeList nl = doc == null ? null : doc.getElementsByTagName("result");
				if (nl != null && nl.getLength() >= 1) {
					Element e = (Element) nl.item(0);
					// Only the first result element is read. getValue yields "" rather than null
					// for a missing tag, so once a result element exists, the defaults below no
					// longer apply.
					addLine2 = getValue(e, "address");
					city = getValue(e, "city");
					state = getValue(e, "state");
				}

			}
		}
		// Final null check
		if ((addLine2 == null && city == null && state == null)) {
			// The comma gives the first field two parts, so formattedaddress turns two such
			// results into " Not Found - Not Found".
			addLine2 = "Not Found, Not Found";
			city = "Not Found";
			state = "Not Found";
		}

		// If handler is passed, send the response back
		if (mHandler != null) {
			// msg.obj carries a ResponseParameter whose address is the same joined string as the
			// return value, along with the input coordinates.
			ResponseParameter rsp = new ResponseParameter();
			rsp.setAddress(addLine2 + ";" + city + ";" + state);
			rsp.setLatitude(latitude);
			rsp.setLongitude(longitude);

			Message msg = new Message();
			msg.obj = rsp;
			mHandler.sendMessage(msg);

		}
		return addLine2 + ";" + city + ";" + state;

	}

	/**
	 * Returns only the administrative area from the geocoder, or null when the geocoder is absent,
	 * fails or finds nothing. Unlike getAddress, it has no server fallback and never sends to
	 * mHandler.
	 */
	public static String getState(double latitude, double longitude, Activity act, Handler mHandler)
			throws Exception {

		String state = null;

		// check Geocoder present or not
		if (Geocoder.isPresent()) {
			List<Address> addresses = null;
			Geocoder geocoder = new Geocoder(act, Locale.ENGLISH);
			try {
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (final IOException | IllegalArgumentException e) {
				// state stays null
			}
			if (addresses != null && !addresses.isEmpty()) {
				state = addresses.get(0).getAdminArea();
			}
		}

		return state;

	}

	/**
	 * Parses an XML string into a DOM; on any parse or configuration error it logs and returns
	 * null, so callers must null-check the result.
	 */
	public static Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not expand entity references from the response
		dbf.setExpandEntityReferences(false);
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}

		return doc;

	}

	/**
	 * Reads the text of the first descendant element named tagName, or "" when there is none.
	 */
	public static String getValue(Element item, String tagName) {
		NodeList nodes = item.getElementsByTagName(tagName);
		return getElementValue(nodes.item(0));
	}

	/**
	 * Returns the value of the first direct text child, skipping other node types. For
	 * <city>Metro</city> it gives "Metro"; a null node, an empty element or one with only element
	 * children gives "".
	 */
	public final static String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Removes the cached entry stored under each listed endpoint URL, so later requests to these
	 * paths cannot be answered from those entries. Paths not listed here keep their cache.
	 */
	public static void clearVolleyCache() {

		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/validateEmailId");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getBrands");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getModel");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getModelType");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/createVehicle");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/saveUser");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/saveGcmRegId");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getCurrentTrip");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getRecords");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getUser");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/deRegDevice");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getTrips");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getVehicleProfile");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getStatus");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getHealth");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getFault");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getHealthCount");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/getBadges");
		ServerCommVolley.getInstance().getRequestQueue().getCache().remove(Constant.url + "/changeDevice");

	}

	/**
	 * Writes the bitmap as PNG into a fixed cache folder on external storage. It returns the
	 * target path even when writing failed, so the return value does not show success. An empty
	 * .nomedia file is created first so that media scanners skip the folder.
	 */
	public static File saveToExternalStorage(Bitmap bitmapImage, Activity act, String fileName) {
		String extPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String pathPrefix = extPath + "/Android/data/ZENE/cache_trip_image/";
		File dir = new File(pathPrefix);
		dir.mkdirs();
		File mypath = new File(pathPrefix, fileName);
		File mypathNoMedia = new File(pathPrefix, ".nomedia");// to ignore it
																// in to media
																// scanning
		FileOutputStream fosNoMedia;
		FileOutputStream fos;
		try {
			fosNoMedia = new FileOutputStream(mypathNoMedia);
			fosNoMedia.close();

			fos = new FileOutputStream(mypath);
			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mypath.getAbsoluteFile();
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it starts the system
	 * request with code 1 and returns false at once; the answer arrives later in the activity's
	 * onRequestPermissionsResult, so callers must continue from there.
	 */
	public static boolean checkPermission(Activity act, String permission) {
		boolean hasPermission = false;
		if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(act, new String[] { permission }, 1);
		} else {
			hasPermission = true;
		}
		return hasPermission;
	}

	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// The lookup succeeds only if the package is installed; the activity info it requests
			// is not used.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public enum ResponseCode {
		NewUser_ValidDeviceIdAndEmailNotRegistered, DeviceIdInvalid, ReturningUser_ValidDeviceIDAndRegisteredToSameEmail, DeviceIdValidButRegisteredToOtherEmail, DeviceIdValidAndEmailExistsButNotRegisteredToAnyVehicle, MultiDeviceCase_DeviceIdValidButEmailRegisteredToOtherDeviceToo, GetUser_UserNotExist, GetVehicle_VehicleNotExist, General_Success, General_Failure, GetUser_Exist, DeviceDeactivated, NoTrips, User_With_No_Device, User_With_Device, Invalid_Email;
		/**
		 * Ordinal lookup like State.getVal, so the order of the constants must match the integer
		 * codes it is given. For example, 8 gives General_Success, and 16 or any other unknown
		 * code gives General_Failure.
		 */
		public static ResponseCode getVal(int stateVal) {
			for (ResponseCode s : ResponseCode.values()) {
				if (s.ordinal() == stateVal)
					return s;
			}
			return General_Failure;
		}
	}

	/**
	 * This and the plain enums that follow carry no fields or lookup methods, only constant names.
	 */
	public enum CarScreenRequestType {
		getBrands, getModel, getModelType, createVehicle
	}

	public enum ActZENERequestType {
		getPendingNotification, getStatus, getVehicleProfile, getNotification, removeNotification, removeAllNotification, logout, deRegDevice,
	}

	public enum DEV_STATUS {
		NONE, GREEN_GSM_GPS_OK, YELLOW_GSM_OK_GPS_STALE, RED_GSM_GPS_STALE, GREY_NEW, GREEN_SLEEPING
	}

	public enum dashboardRequestType {
		getHealthCount, getRecords, getCurrentTrip
	}

	public enum TripRequestType {
		getTrips, getTripSummary, getTripRange
	}

	public enum HealthRequestType {
		getHealth, getServiceList, getSCList, getCoolantData
	}

	public enum IGNITION {
		NONE, OFF, ON
	}

	public enum SettingsRequestType {
		getUser, notificationStatus, updateNotifications
	}

	/**
	 * Each badge carries an id, title, message and image address. Ids run from 0 to 9 in
	 * declaration order, with NONE as the empty badge.
	 */
	public enum Badge {
		NONE(0, "", "", ""), KICK_STARTER(1, "Kick Starter",
				"You have completed your first trip with ZENE.",
				"http://media.service.example/share/Share_Badge/ic_kick_starter.png"), I_M_SO_SOCIAL(2,
				"I'm so social", "You have shared your ZENE trip/badge with your friends on Facebook.",
				"http://media.service.example/share/Share_Badge/ic_so_social.png"), FIRING_THINGS_UP(3,
				"Firing things up", "You have completed 10 trips with ZENE in one day.",
				"http://media.service.example/share/Share_Badge/ic_firing_things_up.png"), DRIVEAHOLIC(4,
				"Driveaholic", "You have driven for more than 8 hours with ZENE.",
				"http://media.service.example/share/Share_Badge/ic_driveaholic.png"), KNIGHT_RIDER(5,
				"Knight Rider", "You drive for more then 6 hours in night.",
				"http://media.service.example/share/Share_Badge/ic_knight_rider.png"), TRAFFIC_CRAWLER(6,
				"Traffic crawler", "Not Available",
				"http://media.service.example/share/Share_Badge/ic_so_social.png"), HIGHWAY_MAN(7,
				"Highway man", "Not Available",
				"http://media.service.example/share/Share_Badge/ic_so_social.png"), LEADFOOT(8,
				"Lead foot", "Not Available",
				"http://media.service.example/share/Share_Badge/ic_so_social.png"), EASY_RIDER(9,
				"Easy rider", "Not Available", "http://media.service.example/share/Share_Badge/ic_so_social.png");

		private final int id;
		private final String title;
		private final String msg;
		private final String url;

		Badge(int id, String title, String msg, String url) {
			this.id = id;
			this.title = title;
			this.msg = msg;
			this.url = url;
		}

		/**
		 * Linear search by id; unknown ids such as 10 or -1 give NONE.
		 */
		public static Badge getBadge(int badgeId) {
			for (Badge b : values()) {
				if (b.getId() == badgeId) {
					return b;
				}
			}
			return NONE;
		}

		public int getId() {
			return id;
		}

		/**
		 * Offsets the id by EASY_RIDER's id of 9, so KICK_STARTER gives 10 and NONE gives 9,
		 * placing every value in the range 9 to 18.
		 */
		public int getSEQ() {
			return id + EASY_RIDER.id;
		}

		public String getTitle() {
			return title;
		}

		public String getMsg() {
			return msg;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Builds a start-end label from two "line;city;state" strings as produced by getAddress.
	 * Different cities win: "A St, North;Metro;Region" and "B Rd, South;Town;Region" give
	 * "Metro-Town". When both cities are Metro, the second comma part of each line is used
	 * instead, giving " North - South" with the leading spaces kept.
	 */
	public static String formattedaddress(String startAddress, String endAddress) {
		String formattedAddress = "Not Found - Not found";
		Log.i("Address", "S " + startAddress + " E " + endAddress);
		// A null argument throws here. The "null" checks below catch fields that getAddress joined
		// as the text "null".
		String[] startAddressArray = startAddress.split(";");
		String[] startLocalAddress = null;
		if (startAddressArray[0] != null) {
			startLocalAddress = startAddressArray[0].split(",");
		}
		String[] endAddressArray = endAddress.split(";");
		String[] endLocalAddress = null;
		if (endAddressArray[0] != null) {
			endLocalAddress = endAddressArray[0].split(",");
		}
		if ((startAddressArray.length >= 2 && startAddressArray[1] != null)
				&& (endAddressArray.length >= 2 && endAddressArray[1] != null)
				&& !startAddressArray[1].equals("null") && !endAddressArray[1].equals("null")
				&& !startAddressArray[1].equals(endAddressArray[1])) {
			formattedAddress = startAddressArray[1] + "-" + endAddressArray[1];
		} else if (startLocalAddress.length >= 1 && endLocalAddress.length >= 1) {
			if ((startLocalAddress.length >= 2 && endLocalAddress.length >= 2)
					&& (!startLocalAddress[1].equals("null") && !endLocalAddress[1].equals("null"))) {
				formattedAddress = startLocalAddress[1] + " -" + endLocalAddress[1];
			} else if (!startLocalAddress[0].equals("null") && !endLocalAddress[0].equals("null")) {
				formattedAddress = startLocalAddress[0] + "-" + endLocalAddress[0];
			}
			// Still the default only when a line part was "null". It then takes whatever part
			// exists, so "null;Metro;Region" with "South;Metro;Region" gives "null -South".
			if (formattedAddress.equals("Not Found - Not found")) {
				String localityStart = "Not Found";
				String localityEnd = "Not Found";

				if (startLocalAddress.length >= 2) {
					localityStart = startLocalAddress[1];
				} else if (startLocalAddress[0] != null) {
					localityStart = startLocalAddress[0];
				}

				if (endLocalAddress.length >= 2) {
					localityEnd = endLocalAddress[1];
				} else if (endLocalAddress[0] != null) {
					localityEnd = endLocalAddress[0];
				}

				formattedAddress = localityStart + " -" + localityEnd;

			}
		}
		return formattedAddress;
	}
}
