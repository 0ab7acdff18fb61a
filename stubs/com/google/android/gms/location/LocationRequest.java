/*
 * Stand-in for Google Play services' LocationRequest: the interval, priority and displacement a
 * caller asks location updates with (not kept: the fused provider hands the last known location).
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	public LocationRequest setInterval(long millis) {
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		return this;
	}
}
