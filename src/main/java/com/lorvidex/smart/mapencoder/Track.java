package com.lorvidex.smart.mapencoder;

import java.util.ArrayList;

/**
 * The points of a trip in the order they were recorded.
 */
public class Track {

	/** Points in recording order. */
	private ArrayList<Trackpoint> trackpoints = new ArrayList<Trackpoint>();

	public void addTrackpoint(Trackpoint point) {
		trackpoints.add(point);
	}

	public ArrayList<Trackpoint> getTrackpoints() {
		return trackpoints;
	}
}
