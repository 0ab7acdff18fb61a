/*
 * Stand-in for Google Play services' MapFragment: a framework Fragment whose view is a plain panel
 * (no tiles are drawn) holding one GoogleMap, handed to getMapAsync callers on the main thread.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFE8E4D8);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map.click();
			}
		});
		map.view = view;
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map.view = null;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
