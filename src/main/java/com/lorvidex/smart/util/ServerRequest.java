package com.lorvidex.smart.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.view.R;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a RequestParameter as JSON to Constant.url + "/" + requestName through the app's Volley
 * queue and hands the reply text to the handler: obj is the text, what the ordinal of
 * requestName in the General enum that names it (-1 when none does). Every reply is also kept in
 * the Volley cache under its URL, where the screens read it back. A failed request reaches no
 * handler; a toast tells the user.
 */
public class ServerRequest {

	/** The last reply of the static getRecords form, read by TripListAdapter. */
	public static String _responseRec;

	private static final String REQUEST_TAG = "json_obj_req";
	private static final Gson mGson = new Gson();
	private static final Class<?>[] REQUEST_TYPES = { General.CarScreenRequestType.class,
			General.ActZENERequestType.class, General.dashboardRequestType.class,
			General.TripRequestType.class, General.HealthRequestType.class,
			General.SettingsRequestType.class };

	private final Context mContext;
	private final Handler mHandler;

	public ServerRequest(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void sendRequest(RequestParameter param, final String requestName) {
		ServerCommVolley.getInstance().addToRequestQueue(new TextRequest(param, requestName,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dashboard draws the last route from this file when it opens.
						if (requestName.equals("getRecords")) {
							new General().setData("getRecords", response, mContext);
						}
						if (mHandler != null) {
							mHandler.sendMessage(mHandler.obtainMessage(requestType(requestName), response));
						}
					}
				}, failure(mContext)), REQUEST_TAG);
	}

	/**
	 * The records of one trip of the list: the reply goes to _responseRec, then
	 * TripListAdapter.responseActionGetRecords draws that trip's map.
	 */
	public static void sendRequest(RequestParameter param, String requestName, final int position,
			final String startlat, final String startlongi, final String endlat,
			final String endlongi, final long startTime) {
		ServerCommVolley.getInstance().addToRequestQueue(new TextRequest(param, requestName,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						_responseRec = response;
						TripListAdapter.responseActionGetRecords(position, startlat, startlongi,
								endlat, endlongi, startTime);
					}
				}, failure(ServerCommVolley.getInstance())), REQUEST_TAG);
	}

	private static int requestType(String requestName) {
		for (Class<?> type : REQUEST_TYPES) {
			for (Object value : type.getEnumConstants()) {
				if (((Enum<?>) value).name().equals(requestName)) {
					return ((Enum<?>) value).ordinal();
				}
			}
		}
		return -1;
	}

	private static Response.ErrorListener failure(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(context, R.string.general_failure, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/** A JSON POST whose reply is kept as text, cached under its URL alone. */
	private static class TextRequest extends JsonRequest<String> {

		TextRequest(RequestParameter param, String requestName, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(Method.POST, Constant.url + "/" + requestName, mGson.toJson(param), listener,
					errorListener);
		}

		@Override
		public Map<String, String> getHeaders() {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("accessKey", Constant.accessKey);
			headers.put("signKey", Constant.signKey);
			return headers;
		}

		@Override
		public String getCacheKey() {
			return getUrl();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
			if (entry == null) {
				entry = new Cache.Entry();
				entry.data = response.data;
				entry.responseHeaders = response.headers;
				entry.allResponseHeaders = response.allHeaders;
			}
			// Stale at once: the screens read the entry whenever they like, but every request
			// still goes to the server (requests to one URL differ in their bodies).
			entry.ttl = 0;
			entry.softTtl = 0;
			String text = new String(response.data,
					Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
			return Response.success(text, entry);
		}
	}
}
