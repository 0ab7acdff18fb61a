/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until stopTracking
 * and hears each change of the current AccessToken.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

	private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		startTracking();
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking() {
		synchronized (tracking) {
			if (!tracking.contains(this)) {
				tracking.add(this);
			}
		}
	}

	public void stopTracking() {
		synchronized (tracking) {
			tracking.remove(this);
		}
	}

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
