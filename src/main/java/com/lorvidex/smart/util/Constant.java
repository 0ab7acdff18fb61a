/*
 * Holds the base addresses and key strings that the app reads; url is the prefix that
 * General.clearVolleyCache joins with each endpoint path.
 */
package com.lorvidex.smart.util;

public class Constant {
	public static String url = "https://api.service.example:8080/userService/rest/v2";
	public static String geoUrl = "http://203.0.113.15:8080/geo";
	public static String mapUrl = "http://maps.googleapis.com/maps/api/staticmap";
	public static String accessKey = "YOUR_ACCESS_KEY";
	public static String signKey = "YOUR_SIGN_KEY";
	public static final String	SENDER_ID				= "YOUR_GCM_SENDER_ID";

}
