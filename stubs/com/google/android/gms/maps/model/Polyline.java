/*
 * Stand-in for Google Play services' Polyline: a line on a GoogleMap; remove takes it off the map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> map;
	private final PolylineOptions options;

	/** Made by GoogleMap.addPolyline; map is the map's polyline list. */
	public Polyline(List<Polyline> map, PolylineOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.getPoints());
	}
}
