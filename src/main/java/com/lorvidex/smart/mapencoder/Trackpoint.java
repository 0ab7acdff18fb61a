package com.lorvidex.smart.mapencoder;

/**
 * One position of a track, in degrees.
 */
public class Trackpoint {

	/** Latitude in degrees. */
	private double latitude;
	/** Longitude in degrees. */
	private double longitude;

	public Trackpoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
