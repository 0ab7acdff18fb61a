/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: from construction until stopTracking, hears
 * each change of the current AccessToken.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

	private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		synchronized (tracking) {
			tracking.add(this);
		}
	}

	public void stopTracking() {
		synchronized (tracking) {
			tracking.remove(this);
		}
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	/**
	 * Trackers hear the change at once, on the thread that set the token, in the order they were
	 * built; the SDK's trackers get it through a local broadcast instead.
	 */
	static void currentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		List<AccessTokenTracker> trackers;
		synchronized (tracking) {
			trackers = new ArrayList<AccessTokenTracker>(tracking);
		}
		for (AccessTokenTracker tracker : trackers) {
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
