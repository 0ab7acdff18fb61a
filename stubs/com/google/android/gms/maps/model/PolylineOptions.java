/*
 * Stand-in for Google Play services' PolylineOptions: the points and look of a line to add.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private boolean geodesic;
	private float width = 10;
	private int color = 0xFF000000;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public boolean isGeodesic() {
		return geodesic;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
