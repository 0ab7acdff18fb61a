/*
 * Stand-in for Google Play services' LocationRequest: the interval, priority and displacement a
 * caller asks location updates with.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long interval, fastestInterval;
	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	private float smallestDisplacement;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}
}
