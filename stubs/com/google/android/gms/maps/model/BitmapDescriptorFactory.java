/*
 * Stand-in for Google Play services' BitmapDescriptorFactory: a marker image from a drawable
 * resource (not kept: there is no renderer).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
