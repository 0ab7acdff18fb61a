/*
 * Stand-in for Google Play services' CameraUpdate: where a camera move goes, its target (with no
 * renderer, the zoom is not kept).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
