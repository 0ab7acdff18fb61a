/*
 * Stand-in for Google Play services' GoogleMap: no renderer; it keeps what the code puts on the map
 * (markers, polylines, circles, map type) with getters, reports a click on the map's view at the
 * camera target, and calls the loaded callback once the map's view is shown.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng cameraTarget = new LatLng(0, 0);
	private OnMapClickListener clickListener;
	/** The MapFragment's view while it exists. */
	View view;

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	/** Moves at once: there is nothing to animate. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	public List<CircleOptions> getCircles() {
		return Collections.unmodifiableList(circles);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
	}

	/** There is no location layer to show. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		Runnable loaded = new Runnable() {
			public void run() {
				callback.onMapLoaded();
			}
		};
		// A view's queued runnables run once it is attached to a window.
		if (view != null) {
			view.post(loaded);
		} else {
			new Handler(Looper.getMainLooper()).post(loaded);
		}
	}

	void click() {
		if (clickListener != null) {
			clickListener.onMapClick(cameraTarget);
		}
	}
}
