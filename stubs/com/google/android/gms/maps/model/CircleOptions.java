/*
 * Stand-in for Google Play services' CircleOptions: a circle to add, its centre and stroke colour
 * (with no renderer, radius and fill are not kept).
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

	private LatLng center;
	private int strokeColor = 0xFF000000;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getStrokeColor() {
		return strokeColor;
	}
}
