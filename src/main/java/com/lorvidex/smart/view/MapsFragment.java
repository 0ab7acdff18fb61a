/*
 * Shows one recorded trip. onCreateView fills the summary text views from the fragment arguments:
 * distance, cost, duration, idle time, engine load, RPM and the harsh-driving counts. It then asks
 * the nested map fragment for its map asynchronously. When the map arrives, onMapReady pins the
 * first and last ResponseParameter points with geocoded addresses and draws the route as a
 * polyline. It also circles flagged points and fits the camera to the route once tiles have
 * loaded. The map-type spinner and onMapReady share mapTypePos, which is kept in the activity's
 * preferences so the chosen type carries over between visits.
 */
package com.lorvidex.smart.view;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Serves as both the map-ready callback and the spinner listener, so the two paths that set the
 * map type both go through the googleMap field.
 */
public class MapsFragment extends Fragment implements OnMapReadyCallback,AdapterView.OnItemSelectedListener {

	/**
	 * This fragment's view, inflated anew by each onCreateView.
	 */
	private View rootView = null;
	TextView distance, cost, duration,tripStartAddress,tripEndAddress;
	Polyline mPolyLine;
	/**
	 * Trip points in recorded order: index 0 is the start and the last index is the end.
	 * onMapReady needs at least one element.
	 */
	ResponseParameter[] mResponse;
	GoogleMap googleMap;
	/**
	 * Holds the end pin at index 0 and the start pin at index 1. The map-loaded callback adds both
	 * to the camera bounds.
	 */
	Marker[] markers;
	Spinner mapType;
	/**
	 * Spinner position 0 to 3 stands for normal, hybrid, satellite and terrain. Any other value
	 * falls back to normal.
	 */
	int mapTypePos = 0;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// A view kept from an earlier call on this instance is detached from its old parent before
		// a new one is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// An InflateException is only logged, and rootView then keeps whatever it held before.
		try {

			rootView = inflater.inflate(R.layout.activity_map, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}

		mapType = (Spinner) rootView.findViewById(R.id.spinnerMapType);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.map_types,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mapType.setAdapter(adapter);
		mapType.setOnItemSelectedListener(this);
		// Reads the saved spinner position from the activity-wide preferences, defaulting to 0.
		// onItemSelected writes the same key.
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
		mapTypePos = sharedPref.getInt(getString(R.string.map_type), 0);

		// Setting the selection can trigger onItemSelected, which stores the position again and
		// applies it if the map already exists.
		mapType.setSelection(mapTypePos);

		distance = (TextView) rootView.findViewById(R.id.txtDistanceValue);
		duration = (TextView) rootView.findViewById(R.id.txtDurationValue);
		cost = (TextView) rootView.findViewById(R.id.txtCostValue);
		
		tripStartAddress = (TextView)rootView.findViewById(R.id.txtFromValue);
		tripEndAddress= (TextView)rootView.findViewById(R.id.txtToValue);
		
		TextView tripStartLable = (TextView)rootView.findViewById(R.id.txtFromLable);
		TextView tripEndLable = (TextView)rootView.findViewById(R.id.txtToLable);
		
		TextView txtHarshAcc = (TextView)rootView.findViewById(R.id.valueHarshAccelaration);
		TextView txtHarshBrk = (TextView)rootView.findViewById(R.id.valueHarshBreak);
		TextView txtIdelTime = (TextView)rootView.findViewById(R.id.txtIdelTime);
		TextView txtEngineLoad = (TextView)rootView.findViewById(R.id.txtEngineLoad);
		TextView txtEngineRPM = (TextView)rootView.findViewById(R.id.txtEngineRPM);
		TextView txtHardCorning= (TextView)rootView.findViewById(R.id.valueHardCorning);
		
		// The font is loaded from assets on every view creation and applied to each text view
		// found above.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),"Fonts/varelaround-regular-webfont.ttf");

		distance.setTypeface(face);
		cost.setTypeface(face);
		duration.setTypeface(face);
		
		tripStartAddress.setTypeface(face);
		tripEndAddress.setTypeface(face);
		tripStartLable.setTypeface(face);
		tripEndLable.setTypeface(face);
		
		txtHarshAcc.setTypeface(face);
		txtHarshBrk.setTypeface(face);
		txtIdelTime.setTypeface(face);
		txtEngineLoad.setTypeface(face);
		txtEngineRPM.setTypeface(face);
		txtHardCorning.setTypeface(face);

		String valueDistance = null, valueCost = null, valueDuration = null,valueEngineLoad=null,valueEngineRPM=null,
				valueHarshAcc=null,valueHarshBrake=null,valueHardCorning=null;

		// All argument reads share one try block, so an exception from any read skips the reads
		// after it and the idle-time text. The values not yet read stay null.
		try {
			mResponse = (ResponseParameter[]) getArguments().getParcelableArray("getRecordsResponse");
			valueDistance = (String) getArguments().get("Distance");
			valueCost = (String) getArguments().get("Cost");
			valueDuration = (String) getArguments().get("Duration");
			valueEngineLoad = (String) getArguments().get("Engine Load");
			valueEngineRPM = (String) getArguments().get("Engine RPM");
			valueHarshAcc = (String) getArguments().get("Harsh Acceleration");
			valueHarshBrake = (String) getArguments().get("Harsh Braking");
			double valueIdleSec = getArguments().getDouble("Idle Sec");
			valueHardCorning = (String) getArguments().get("Hard Corning");
			
			Log.i("Ideal time", valueIdleSec+"");
			
			// For example, 135.0 idle seconds gives 2 minutes and 15 seconds. Below 60 the raw
			// double is shown, such as 42.0 with its decimal.
			if(valueIdleSec >= 60){
				long idleMinutes = (long) (valueIdleSec/60);
				long idleSeconds = (long) (valueIdleSec%60);
				txtIdelTime.setText(idleMinutes+" "+getActivity().getResources().getString(R.string.unittimesmall)+" "+idleSeconds+" "+getActivity().getResources().getString(R.string.unittimesec));
			}else
				txtIdelTime.setText(valueIdleSec+" "+getActivity().getResources().getString(R.string.unittimesec));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Below Lollipop the map fragment is looked up in the activity's fragment manager; from
		// Lollipop on, in this fragment's child manager.
		MapFragment mapFragment;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.tripmap);
		else
			mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.tripmap);

		// onMapReady is called later, after mResponse has been read above.
		mapFragment.getMapAsync(this);

		// A missing distance prints as the text "null" followed by the unit, because string
		// concatenation turns null into that word.
		distance.setText(valueDistance+" "+getActivity().getResources().getString(R.string.unitdistance));
		cost.setText(valueCost);
		duration.setText(valueDuration);
		txtHarshAcc.setText(valueHarshAcc);
		txtHarshBrk.setText(valueHarshBrake);
		txtEngineLoad.setText(valueEngineLoad+"%");
		
		try {
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
			DecimalFormat df = (DecimalFormat) nf;
			// The pattern groups digits and keeps at most two decimals, so an RPM of 2500 is shown
			// as 2,500 with English separators.
			df.applyPattern("#,##,###.##");
			txtHardCorning.setText(valueHardCorning);	
			// A null or non-integer RPM throws here and skips the RPM text.
			String output = df.format(Integer.parseInt(valueEngineRPM));
			txtEngineRPM.setText(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		 // Both detail panels start hidden, and the arrow image toggles them.
		 final RelativeLayout rlmoreDetail = (RelativeLayout)rootView.findViewById(R.id.rltripDetail);
		 final RelativeLayout rlAddress = (RelativeLayout)rootView.findViewById(R.id.rladdress);
		 rlmoreDetail.setVisibility(View.GONE);
		 rlAddress.setVisibility(View.GONE);
		 final ImageView imgMoreData = (ImageView)rootView.findViewById(R.id.imgMoreData);
		 
		 imgMoreData.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is true only when every ancestor is visible too. While the details show,
				// the map-type spinner is disabled and the arrow points down.
				if(!rlmoreDetail.isShown()){
					rlmoreDetail.setVisibility(View.VISIBLE);
					rlAddress.setVisibility(View.VISIBLE);
					mapType.setEnabled(false);
					imgMoreData.setImageResource(R.mipmap.ic_down);
				}else{
					rlmoreDetail.setVisibility(View.GONE);
					rlAddress.setVisibility(View.GONE);
					mapType.setEnabled(true);
					imgMoreData.setImageResource(R.mipmap.ic_up);
				}
			}
		});
		 
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so ZENE.fragment reflects the most recently resumed of this
		// fragment and ObdDetail.
		ZENE.fragment = new TripsFragment();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the tripmap fragment if the manager that holds this fragment has one under that
		// id.
		MapFragment f = (MapFragment) getFragmentManager().findFragmentById(R.id.tripmap);
		if (f != null) 
			getFragmentManager().beginTransaction().remove(f).commit();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		try {
			Log.i("Map", "onMapReady");
			googleMap = map;
			// Clears any markers, circles and lines already on the map before the route is drawn
			// again.
			googleMap.clear();

			// Mirrors the position-to-type mapping in onItemSelected, so the two must be kept in
			// step.
			switch (mapTypePos) {
			case 0:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case 1:
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case 2:
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case 3:
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			default:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			}

			// A null or empty array throws here, and the catch skips all drawing.
			int count = mResponse.length;
			LatLng endLocation = new LatLng(mResponse[count - 1].getLatitude(), mResponse[count - 1].getLongitude());
			LatLng startLocation = new LatLng(mResponse[0].getLatitude(),mResponse[0].getLongitude());

			// The address is split on ';' into its three parts, empty ones kept.
			String[] address1 = General.getAddress(mResponse[count - 1].getLatitude(),mResponse[count - 1].getLongitude(), getActivity(),null).split(";", -1);

			// The title is the text after the first comma of the first part: "12, Main St" gives "
			// Main St" with its leading space. Without a comma the whole part is used. Fewer than
			// three parts throws at index 1 or 2, and drawing stops in the catch.
			String title = null;
			if (address1.length >= 1)
				if (address1[0].indexOf(",") != -1)
					title = address1[0].split(",")[1];
				else
					title = address1[0];

			markers = new Marker[2];

			tripEndAddress.setText(title+", "+address1[1]+", "+address1[2]);
			markers[0] = googleMap.addMarker(new MarkerOptions().title(title).snippet(address1[1] + ", " + address1[2]).position(endLocation).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_pushpin_end)));
			// Rotates the end pin icon 20 degrees clockwise; the start pin below gets the same
			// rotation.
			markers[0].setRotation(20.0f);

			Log.i("Address", address1[1] + " " + address1[2]);

			String startaddress = General.getAddress(mResponse[0].getLatitude(), mResponse[0].getLongitude(), getActivity(), null);
			String[] startaddress1 = startaddress.split(";", -1);
			String starttitle = null;

			if (startaddress1.length >= 1)
			{
				if (startaddress1[0].indexOf(",") != -1)
					starttitle = startaddress1[0].split(",")[1];
				else
					starttitle = startaddress1[0];
			}
			
			tripStartAddress.setText(starttitle+", "+startaddress1[1]+", "+startaddress1[2]);
			
			markers[1] = googleMap.addMarker(new MarkerOptions().title(starttitle).snippet(startaddress1[1] + ", " + startaddress1[2]).position(startLocation).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_pushpin_start)));
			markers[1].setRotation(20.0f);

			// Collects every route point in the loop and both pin positions later in the load
			// callback, which is why it is final for the inner class.
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();

			PolylineOptions polyOpt = new PolylineOptions().geodesic(true).width(4).color(getResources().getColor(R.color.LightSlateGray));

			// A point flagged in several ways gets only one 10-metre circle. Acceleration (red)
			// takes precedence over braking (yellow), and braking over cornering (orange).
			for (int j = 0; j < count; j++) {
				
				if(mResponse[j].getHarshAcceleration() > 0){
					googleMap.addCircle(new CircleOptions().center( new LatLng(mResponse[j].getLatitude(), mResponse[j].getLongitude())).radius(10)
							.strokeColor(Color.RED).fillColor(Color.TRANSPARENT));
				}else if(mResponse[j].getHarshBrake() > 0){
					googleMap.addCircle(new CircleOptions().center( new LatLng(mResponse[j].getLatitude(), mResponse[j].getLongitude())).radius(10)
							.strokeColor(Color.YELLOW).fillColor(Color.TRANSPARENT));
				}else if(mResponse[j].getHardCorning() > 0){
					googleMap.addCircle(new CircleOptions().center( new LatLng(mResponse[j].getLatitude(), mResponse[j].getLongitude())).radius(10)
							.strokeColor(Color.parseColor("#FFA500")).fillColor(Color.TRANSPARENT));
				}
				
				polyOpt.add(new LatLng(mResponse[j].getLatitude().doubleValue(),mResponse[j].getLongitude().doubleValue()));
				builder.include(new LatLng(mResponse[j].getLatitude(), mResponse[j].getLongitude()));
			}

			mPolyLine = googleMap.addPolyline(polyOpt);

			// Centres on the start at zoom 14 first. newLatLngBounds needs the map laid out, so
			// the fitted view waits for onMapLoaded.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, 14));

			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					for (Marker marker : markers) {
						builder.include(marker.getPosition());
					}
					LatLngBounds bounds = builder.build();
					// 100 pixels of padding keep the pins off the edges, and the move is animated
					// over 1500 ms.
					final int padding = 100;
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
					googleMap.animateCamera(cu, 1500, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// The map may not be ready yet; onMapReady applies the stored type then
		if (googleMap != null) {
			switch (position) {
			case 0:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case 1:
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case 2:
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case 3:
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			default:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			}
		}

		// The position is saved even before the map exists, and mapTypePos is updated so a later
		// onMapReady uses it.
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(getString(R.string.map_type), position);
		editor.commit();
		mapTypePos = position;
	}

	/**
	 * No selection leaves both the current map type and the stored position unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
