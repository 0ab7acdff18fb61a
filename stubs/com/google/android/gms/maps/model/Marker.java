/*
 * Stand-in for Google Play services' Marker: a marker on a GoogleMap; remove takes it off the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> map;
	private final MarkerOptions options;

	/** Made by GoogleMap.addMarker; map is the map's marker list. */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}

	/** There is no renderer to turn the marker. */
	public void setRotation(float rotation) {
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}
}
