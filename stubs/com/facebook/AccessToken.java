/*
 * Stand-in for the Facebook SDK's AccessToken: the signed-in account (its name, an email address);
 * the current token is kept here and trackers hear when it changes.
 */
package com.facebook;

public final class AccessToken {

	private static AccessToken current;

	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken old = current;
		current = accessToken;
		if (old != accessToken) {
			AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
		}
	}
}
