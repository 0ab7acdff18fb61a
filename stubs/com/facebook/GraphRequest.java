/*
 * Stand-in for the Facebook SDK's GraphRequest: a "me" request answered, on the main thread, from
 * the token's account (id is its name, and so is email when the name is an email address; the name
 * is the part before the '@') with the fields asked for.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject me = accessToken == null ? null : me();
				callback.onCompleted(me, new GraphResponse());
			}
		});
	}

	private JSONObject me() {
		String account = accessToken.getUserId();
		int at = account.indexOf('@');
		JSONObject me = new JSONObject();
		try {
			for (String field : parameters.getString("fields", "id,name").split(",")) {
				field = field.trim();
				if (field.equals("id") || (field.equals("email") && at > 0)) {
					me.put(field, account);
				} else if (field.equals("name")) {
					me.put(field, at > 0 ? account.substring(0, at) : account);
				}
			}
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		return me;
	}
}
