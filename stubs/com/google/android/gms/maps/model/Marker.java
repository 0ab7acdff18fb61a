/*
 * Stand-in for Google Play services' Marker: a marker on a GoogleMap; remove takes it off the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> map;
	private final MarkerOptions options;
	private float rotation;

	/** Made by GoogleMap.addMarker; map is the map's marker list. */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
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

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}
}
