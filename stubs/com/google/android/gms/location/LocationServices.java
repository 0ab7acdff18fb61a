/*
 * Stand-in for Google Play services' LocationServices: the location Api (needs no account) and a
 * fused provider that hands a listener, on the main thread, the newest last known location the
 * device's LocationManager holds, when there is one.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

	public static final Api API = new Api(false);

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}

	public static final class FusedLocationProviderApi {
		private FusedLocationProviderApi() {
		}

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			LocationManager manager = (LocationManager) client.getContext()
					.getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getAllProviders()) {
				Location location;
				try {
					location = manager.getLastKnownLocation(provider);
				} catch (SecurityException e) {
					continue;
				}
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
			if (newest != null) {
				final Location last = newest;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onLocationChanged(last);
					}
				});
			}
		}
	}
}
