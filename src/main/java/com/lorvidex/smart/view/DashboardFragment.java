/*
 * Drives a vehicle dashboard screen. It shows the current trip's distance, fuel, duration and
 * average speed, two economy progress bars, health warning icons, and a Google map with the trip
 * route and a position marker. onStart first fills the figures from Volley's cached getCurrentTrip
 * and getVehicleProfile responses. onResume then starts a Timer whose getDataTimer task calls
 * getData every 5000 ms, sending getStatus, getHealthCount and getCurrentTrip requests. Responses
 * reach dashboardHandler on the main looper and are dispatched by type. A trip response may in
 * turn request getRecords or an address lookup, whose result reaches markerSetter through
 * addressHandler, while mapUpdateStatus decides whether trip responses move the map at all.
 */
package com.lorvidex.smart.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Property;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerCommVolley;
import com.lorvidex.smart.util.ServerRequest;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment to Display Car Status View to User
 *
 */
public class DashboardFragment extends Fragment implements
		OnMapReadyCallback, AdapterView.OnItemSelectedListener {

	/**
	 * Static, so the inflated layout is shared across fragment instances; onCreateView detaches it
	 * from any old parent before reinflating, and onDestroy sets it back to null.
	 */
	private static View rootView = null;
	TextView economyValue;
	/**
	 * Shared polling timer; timerStatus is true only while a scheduled timer is running, so the
	 * pause and stop paths cancel it at most once.
	 */
	static Timer timer;
	static boolean timerStatus = false;
	TextView durationValue, fuelValue, avgSpdValue, distanceValue,
			txtCoolantTemp,txtCurrentSpeed;
	GoogleMap _googleMap;
	View map;
	/**
	 * mPolyLine is the route drawn from a live getRecords response; mPolyLineCache is the route
	 * drawn in onMapReady from the stored getRecords data, and it is removed whenever fresh trip
	 * or record data arrives.
	 */
	Polyline mPolyLine,mPolyLineCache;
	ProgressBar progressbar;
	ProgressBar preprogressbar;
	TextView mapPlay;
	/**
	 * Economy strings from the latest trip response, kept so a tap on either bar can show and
	 * replay that value; both stay empty until a trip response or the cache sets them.
	 */
	String ecoVal = "",preEcoVal = "";
	/**
	 * Index into R.array.map_types: 0 normal, 1 hybrid, 2 satellite, 3 terrain, anything else
	 * normal. It is read from preferences in onCreateView and applied in onMapReady and
	 * onItemSelected.
	 */
	int mapTypePos = 0;
	/**
	 * Static upper bound for both economy bars, parsed from the cached vehicle profile's max
	 * mileage, or set to 25 when no profile is cached.
	 */
	static int maxEco;

	/**
	 * Exposes a ProgressBar's progress as an int Property, so ObjectAnimator can call setProgress
	 * directly on each animation frame instead of looking up a setter by name.
	 */
	final Property<ProgressBar, Integer> progressProperty = new Property<ProgressBar, Integer>(int.class,
            "progress") {
        @Override
        public Integer get(ProgressBar object) {
            return object.getProgress();
        }

        @Override
        public void set(ProgressBar object, Integer value) {
            object.setProgress(value);
        }
    };
    
    /**
     * When false, trip responses leave the map camera, route and marker untouched; map taps and
     * the play button toggle it, and each onCreateView resets it to true.
     */
    boolean mapUpdateStatus = true;
    /**
     * Bounds of the latest trip from the server; startTimeStamp greater than endTimestamp is read
     * as a trip still running, and both serve as the from and to values of getRecords requests.
     */
    public long startTimeStamp = 0;
    public long endTimestamp = 0;
    /**
     * Last position the camera was moved to; the offline "No Internet" marker is placed here.
     */
    LatLng currentLocation;
    /**
     * The single position marker on the map; markerSetter removes the old one before adding a new
     * one, and onPause removes it.
     */
    Marker marker = null;
    /**
     * Request sender whose replies are posted to dashboardHandler, used for getHealthCount,
     * getCurrentTrip and getRecords.
     */
    ServerRequest mServerRequest = null;

	/**
	 * Static and public so other code can post a message with arg1 1 to start polling or arg1 0 to
	 * stop it.
	 */
	public static Handler screenHandler;
	/**
	 * dashboardHandler routes server responses by request type; addressHandler receives address
	 * lookup results. Both are rebuilt on each onCreateView.
	 */
	Handler dashboardHandler = null;
	Handler addressHandler = null;
	/**
	 * Limits the "no trips" toast in responseActionGetCurrentTrip to once per onCreateView;
	 * onStart reads it without clearing it.
	 */
	boolean showMsg = true;

	/**
	 * Actions occur while fragment is created
	 */
	@SuppressLint("HandlerLeak")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		showMsg = true;
		
		Log.i("mmmm", "oncreate");
		// The static rootView may still be attached to the container of an earlier instance; it
		// has to be removed from that parent before being reinflated, or it cannot be added to a
		// new one.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// If inflation throws, the exception is ignored and rootView keeps whatever value it held
		// before.
		try {
			rootView = inflater.inflate(R.layout.activity_main, container,
					false);
		} catch (InflateException e) {
		}
		
		// Bound to the main looper so the response handlers can update views even though requests
		// go out from worker and Timer threads. Message.what carries the ordinal of
		// General.dashboardRequestType and obj carries the raw response string; any other type is
		// ignored.
		dashboardHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				// Gets the response string from the message
				String response = (String) inputMessage.obj;

				// Gets the request type from the message
				int type = inputMessage.what;

				if (type == General.dashboardRequestType.getCurrentTrip
						.ordinal()) {
					responseActionGetCurrentTrip(response);
				} else if (type == General.dashboardRequestType.getHealthCount
						.ordinal()) {
					responseActionGetHealthCount(response);
				} else if (type == General.dashboardRequestType.getRecords
						.ordinal()) {
					responseActionGetRecords(response);
				}
			}
		};

		
        // Receives a ResponseParameter holding latitude, longitude and address from
        // General.getAddress, which runs on worker threads. It hands this to markerSetter on the
        // main thread, where map calls are made.
        addressHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				// Gets the address response from the message
				ResponseParameter response = (ResponseParameter) inputMessage.obj;
				markerSetter(response);
			}
		};
		
		// getStatus in getData goes through ZENE.mServerRequest, not this sender.
		mServerRequest = new ServerRequest(ZENE.act, dashboardHandler);
		mapUpdateStatus = true;
		distanceValue = (TextView) rootView.findViewById(R.id.txtDistanceValue);
		fuelValue = (TextView) rootView.findViewById(R.id.txtFuelValue);
		durationValue = (TextView) rootView.findViewById(R.id.txtDurationValue);
		avgSpdValue = (TextView) rootView.findViewById(R.id.txtAvgSpeedValue);
		economyValue = (TextView) rootView.findViewById(R.id.txtEconomicValue);
		progressbar = (ProgressBar) rootView.findViewById(R.id.circle4);
		preprogressbar = (ProgressBar) rootView.findViewById(R.id.circle3);
		mapPlay = (TextView) rootView.findViewById(R.id.txtplay);
		// The pause icon matches mapUpdateStatus being true; the map click and play listeners swap
		// it for the play icon when updates are turned off.
		mapPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.mipmap.ic_btn_pause, 0);
		txtCurrentSpeed = (TextView) rootView.findViewById(R.id.txtSpeedOverlay);
		// Hidden until a trip response decides whether a speed or no-service text is shown.
		txtCurrentSpeed.setVisibility(View.INVISIBLE);

		TextView txtDistanceLable = (TextView) rootView
				.findViewById(R.id.txtDistanceLable);
		TextView txtFuelLable = (TextView) rootView
				.findViewById(R.id.txtFuelLable);
		TextView txtDurationLable = (TextView) rootView
				.findViewById(R.id.txtDurationLable);
		TextView txtAvgSpeedLable = (TextView) rootView
				.findViewById(R.id.txtAvgSpeedLable);

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerMapType);

		// Spinner positions follow R.array.map_types, and these are the positions onItemSelected
		// maps to GoogleMap types.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.map_types,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		SharedPreferences sharedPref = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		// The last chosen map type is stored in the activity's private preferences under the
		// R.string.map_type key; 0 is used when nothing is stored.
		mapTypePos = sharedPref.getInt(getString(R.string.map_type), 0);
		spinner.setSelection(mapTypePos, false);
		// Selected at once, so the first layout reports nothing to the listener set below: the map
		// that onItemSelected sets comes later, in onMapReady, which applies mapTypePos itself.
		spinner.setOnItemSelectedListener(this);

		// Tapping the previous-economy bar puts preEcoVal into the shared economy text and replays
		// its bar, capped at 25. For example "12.8" animates to 12 and "30" to 25. Double.valueOf
		// needs preEcoVal to hold a number at that point.
		if (preprogressbar != null) {
			preprogressbar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					economyValue.setText(preEcoVal);
					animatePreProgressBar(0);
					double ecoNumber = Double.valueOf(preEcoVal);
					if (ecoNumber < 25) {
						animatePreProgressBar((int)ecoNumber);				
					} else if (ecoNumber >= 25) {
						animatePreProgressBar(25);
					}
				}
			});
		}
		
		if (progressbar != null) {
			// Same as the bar above, but for the current economy value ecoVal and the main bar.
			progressbar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					economyValue.setText(ecoVal);
					animateProgressBar(0);
					double ecoNumber = Double.valueOf(ecoVal);
					if (ecoNumber < 25) {
						animateProgressBar((int)ecoNumber);				
					} else if (ecoNumber >= 25) {
						animateProgressBar(25);
					}
				}
			});
		}

		TextView txtEngins = (TextView) rootView.findViewById(R.id.txtEngins);
		TextView txtCoolant = (TextView) rootView.findViewById(R.id.txtCoolant);
		TextView txtBattery = (TextView) rootView.findViewById(R.id.txtBattery);
		TextView txtService = (TextView) rootView.findViewById(R.id.txtService);

		// The shared typeface from ZENE is applied to every value and label text on the dashboard.
		Typeface face = ZENE.face;

		distanceValue.setTypeface(face);
		fuelValue.setTypeface(face);
		avgSpdValue.setTypeface(face);
		durationValue.setTypeface(face);
		economyValue.setTypeface(face);

		txtDistanceLable.setTypeface(face);
		txtFuelLable.setTypeface(face);
		txtDurationLable.setTypeface(face);
		txtAvgSpeedLable.setTypeface(face);
		txtCurrentSpeed.setTypeface(face);

		txtEngins.setTypeface(face);
		txtCoolant.setTypeface(face);
		txtBattery.setTypeface(face);
		txtService.setTypeface(face);

		txtCoolantTemp = (TextView) rootView.findViewById(R.id.txtCoolentTemp);
		txtCoolantTemp.setTypeface(face);
		// Coolant temperature stays gone until responseActionGetHealthCount sets it visible or
		// invisible based on ignition state.
		txtCoolantTemp.setVisibility(View.GONE);

		TextView txtEconomyUnit = (TextView) rootView
				.findViewById(R.id.txtEconomyUnit);
		txtEconomyUnit.setTypeface(face);		

		// All four warning icons start gone; responseActionGetHealthCount shows each one only when
		// its count is above zero.
		ImageView wrngEngine = (ImageView) rootView.findViewById(R.id.imgWarnig);
		wrngEngine.setVisibility(View.GONE); //GONE

		ImageView wrngCoolent = (ImageView) rootView.findViewById(R.id.imgWarnigCoolent);
		wrngCoolent.setVisibility(View.GONE); //GONE

		ImageView wrngbattery = (ImageView) rootView.findViewById(R.id.imgWarnigBattery);
		wrngbattery.setVisibility(View.GONE); //GONE

		ImageView wrngServices = (ImageView) rootView.findViewById(R.id.imgWarnigService);
		wrngServices.setVisibility(View.GONE); //GONE

		ImageView imgDistance = (ImageView) rootView
				.findViewById(R.id.imgDistance);
		ImageView imgFuel = (ImageView) rootView.findViewById(R.id.imgFuel);
		ImageView imgDuration = (ImageView) rootView
				.findViewById(R.id.imgDuration);
		ImageView imgAvgSpeed = (ImageView) rootView
				.findViewById(R.id.imgAvgSpeed);

		// Highlights the icon while it is pressed and restores white on release or cancel.
		// Returning true consumes the whole gesture, so these icons never get a click.
		imgDistance.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return true;
			}
		});

		// Same press highlight for the fuel icon.
		imgFuel.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return true;
			}
		});

		// Same press highlight for the duration icon.
		imgDuration.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return true;
			}
		});

		// Same press highlight for the average speed icon.
		imgAvgSpeed.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return true;
			}
		});
		
		MapFragment mapFragment;
		
		// Below API 21 the map fragment is looked up in the activity's fragment manager, and from
		// 21 in this fragment's child manager. Either way getMapAsync later calls onMapReady,
		// which is where _googleMap gets set.
		if (Build.VERSION.SDK_INT < 21) {
			mapFragment = ((MapFragment) ZENE.act.getFragmentManager()
					.findFragmentById(R.id.map));
		} else {
			mapFragment = ((MapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map));
		}
		mapFragment.getMapAsync(this);
		
		// Created without a looper argument in onCreateView, so it uses the main thread's looper.
		// arg1 1 starts a new 5000 ms polling timer when online and shows a toast otherwise; arg1
		// 0 cancels the timer only if one is marked as running.
		screenHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					if (General.isOnline(ZENE.act)) {
						timer = new Timer();
						timer.schedule(new getDataTimer(), 0, 5000);
						timerStatus = true;
					} else {
						Toast.makeText(ZENE.act,
								ZENE.act.getResources().getString(R.string.no_internet),
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.arg1 == 0) {
					if (timerStatus) {
						timerStatus = false;
						timer.cancel();
						timer.purge();
					}
				}
			}
		};

		// Each of the four health tiles opens HealthDiagnosticsFragment in frame_container, with a
		// "listType" argument holding the ordinal of the matching General.Health value. It also
		// checks drawer item 3 and puts the transaction on the back stack.
		RelativeLayout engine = (RelativeLayout) rootView
				.findViewById(R.id.rlEnginsView);
		RelativeLayout coolant = (RelativeLayout) rootView
				.findViewById(R.id.rlCoolantView);
		RelativeLayout battery = (RelativeLayout) rootView
				.findViewById(R.id.rlBatteryView);
		RelativeLayout service = (RelativeLayout) rootView
				.findViewById(R.id.rlServiceView);
		
		
		// Engine tile passes General.Health.engine.
		engine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZENE.mDrawerList.setItemChecked(3, true);
				ZENE.mDrawerList.setSelection(3);

				Fragment frag = new HealthDiagnosticsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("listType", General.Health.engine.ordinal());
				frag.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_right,
						R.animator.slide_out_left);
				ft.replace(R.id.frame_container, frag);
				// All four tiles use the FragmentTransaction class name as the back stack entry
				// name.
				ft.addToBackStack(ft.getClass().getName());
				ft.commit();

			}
		});

		// Returns false, unlike the icon listeners, so after highlighting the tile the click
		// listener still runs and opens the diagnostics screen.
		engine.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return false;
			}
		});

		// Coolant tile passes General.Health.coolant.
		coolant.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZENE.mDrawerList.setItemChecked(3, true);
				ZENE.mDrawerList.setSelection(3);
				Fragment frag = new HealthDiagnosticsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("listType", General.Health.coolant.ordinal());
				frag.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_right,
						R.animator.slide_out_left);
				ft.replace(R.id.frame_container, frag);
				ft.addToBackStack(ft.getClass().getName());
				ft.commit();

			}
		});

		coolant.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return false;
			}
		});

		// Battery tile passes General.Health.battery.
		battery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZENE.mDrawerList.setItemChecked(3, true);
				ZENE.mDrawerList.setSelection(3);

				Fragment frag = new HealthDiagnosticsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("listType", General.Health.battery.ordinal());
				frag.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_right,
						R.animator.slide_out_left);
				ft.replace(R.id.frame_container, frag);
				ft.addToBackStack(ft.getClass().getName());
				ft.commit();

			}
		});

		battery.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return false;
			}
		});

		// Service tile passes General.Health.services.
		service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZENE.mDrawerList.setItemChecked(3, true);
				ZENE.mDrawerList.setSelection(3);

				Fragment frag = new HealthDiagnosticsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("listType", General.Health.services.ordinal());
				frag.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_right,
						R.animator.slide_out_left);
				ft.replace(R.id.frame_container, frag);
				ft.addToBackStack(ft.getClass().getName());
				ft.commit();

			}
		});

		service.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Button down
					v.setBackgroundResource(R.color.icon_pressed);
					break;
				}
				case MotionEvent.ACTION_UP:
					// Button pressed and released
					v.setBackgroundResource(R.color.white);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Button cancelled
					v.setBackgroundResource(R.color.white);
					break;
				}
				return false;
			}
		});

		return rootView;
	}

	@Override
	public void onStart() {

		// Fills the dashboard from Volley's disk cache before any poll answers, so figures show
		// even without a network round trip.
		super.onStart();
		Log.i("mmmm", "onstart");

		ResponseParameter mResponseParameter = null;
		Cache cache = ServerCommVolley.getInstance().getRequestQueue()
				.getCache();
		// Cache keys are Constant.url plus the request path; a null entry means nothing is cached,
		// and the trip figures then keep their layout values.
		Cache.Entry entry = cache.get(Constant.url + "/getCurrentTrip");
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
				mResponseParameter = ZENE.mGson.fromJson(data, ResponseParameter.class);

				// General.ResponseCode.getVal maps the numeric code to the enum that chooses the
				// branch below.
				int responseCode = mResponseParameter.getRspCode();
				General.ResponseCode rsp = General.ResponseCode
						.getVal(responseCode);

				if (rsp == General.ResponseCode.General_Success) {

					startTimeStamp = mResponseParameter.getStartTimestamp();
					endTimestamp = mResponseParameter.getEndTimestamp();

					String distanceValueResponse = mResponseParameter
							.getDistanceKm();
					String fuelValueResponse = mResponseParameter
							.getFuelConsumed();

					// Duration is divided by 60, then split into big and small units when the
					// result reaches 60. For example 5400 gives 90, shown as "1" big unit and "30"
					// small; 2700 gives 45, shown as "45" small.
					long duration = mResponseParameter.getDuration();
					duration = duration / 60;
					if (duration >= 60) {
						long hour = duration / 60;
						long min = duration % 60;
						durationValue.setText(hour
								+ " "
								+ ZENE.act.getResources().getString(
										R.string.unittimebig)
								+ " "
								+ min
								+ " "
								+ ZENE.act.getResources().getString(
										R.string.unittimesmall));
					} else {
						String durationValueResponse = String
								.valueOf(duration);
						durationValue.setText(durationValueResponse
								+ " "
								+ ZENE.act.getResources().getString(
										R.string.unittimesmall));
					}

					String avgSpdValueResponse = mResponseParameter
							.getAvgSpeed();

					// A missing economy field falls back to "0", so Double.valueOf below has a
					// number to parse.
					String economyValueResponse = "0";
					String economyPreValueResponse = "0";

					if (mResponseParameter.getEconomy() != null) {
						economyValueResponse = mResponseParameter.getEconomy();
					}

					if (mResponseParameter.getEconomyPre() != null) {
						economyPreValueResponse = mResponseParameter.getEconomyPre();
					}

					distanceValue.setText(distanceValueResponse
							+ " "
							+ ZENE.act.getResources().getString(
									R.string.unitdistance));
					fuelValue.setText(fuelValueResponse
							+ " "
							+ ZENE.act.getResources()
									.getString(R.string.unitfuel));
					avgSpdValue.setText(avgSpdValueResponse
							+ " "
							+ ZENE.act.getResources().getString(
									R.string.unitspeed));
					ecoVal = economyValueResponse;
					economyValue.setText(economyValueResponse);
					preEcoVal = economyPreValueResponse;
					// Bars are given max 25 here; the profile block further down may replace this
					// with the cached max mileage.
					progressbar.setMax(25);
					preprogressbar.setMax(25);
					
					// The bar target is capped at 25 and fractions are truncated: "17.4" animates
					// to 17 and "31" to 25.
					double ecoNumber = Double.valueOf(economyValueResponse);
					if (ecoNumber < 25) {
						animateProgressBar((int)ecoNumber);				
					} else if (ecoNumber >= 25) {
						animateProgressBar(25);
					}
					
					ecoNumber = Double.valueOf(economyPreValueResponse);
					if (ecoNumber < 25) {
						animatePreProgressBar((int)ecoNumber);				
					} else if (ecoNumber >= 25) {
						animatePreProgressBar(25);
					}
				

				} else if (rsp == General.ResponseCode.General_Failure) {
					// Only shows the toast while showMsg is set, and does not clear it; the first
					// failing poll response does that.
					if (showMsg) {
						Toast.makeText(
								ZENE.act,
								ZENE.act.getResources().getString(
										R.string.welcome_no_trips),
								Toast.LENGTH_LONG).show();
					}

				} else if (rsp == General.ResponseCode.DeviceIdInvalid) {

					Toast.makeText(
							ZENE.act,
							ZENE.act.getResources().getString(
									R.string.dongle_imei_invalid_dashboard),
							Toast.LENGTH_LONG).show();

				} else if(rsp == General.ResponseCode.DeviceDeactivated){

					// A deactivated device shows a toast and starts LoginActivity; this fragment
					// itself stays in place.
					Toast.makeText(
							ZENE.act,
							ZENE.act.getResources().getString(
									R.string.dongle_imei_deactivated_dashboard),
							Toast.LENGTH_LONG).show();
					Intent myIntent = new Intent(ZENE.act,LoginActivity.class);
					ZENE.act.startActivity(myIntent);

				}
			} catch (Exception e) {
				// Any parse or view error in the cached trip is printed and the remaining cached
				// figures are skipped.
				e.printStackTrace();
			}
		}

		Cache.Entry entryCarName = cache.get(Constant.url + "/getVehicleProfile");
		if (entryCarName != null) {
			try {
				String data = new String(entryCarName.data, "UTF-8");
				mResponseParameter = ZENE.mGson.fromJson(data, ResponseParameter.class);
				// The max mileage is parsed as an int. If it is missing or not an integer, the
				// exception is printed and the bars keep whatever max they had.
				maxEco = Integer.parseInt(mResponseParameter.getMaxMileage());
				progressbar.setMax(maxEco);
				preprogressbar.setMax(maxEco);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a cached profile the bars get max 25, but maxEco is left unchanged here,
			// unlike in responseActionGetCurrentTrip.
			progressbar.setMax(25);
			preprogressbar.setMax(25);
		}

	}

	private void animateProgressBar(int targetProgress) {
	        // Animates from the bar's current progress to targetProgress over 1000 ms, slowing
	        // down toward the end; ProgressBar itself keeps progress within its max.
	        ObjectAnimator anim = ObjectAnimator.ofInt(progressbar, progressProperty, targetProgress);
	        anim.setInterpolator(new DecelerateInterpolator());
	        anim.setDuration(1000);
	        anim.start();
	}
	
	private void animatePreProgressBar(int targetProgress) {
        // Same 1000 ms decelerating animation, applied to the previous-economy bar.
        ObjectAnimator anim = ObjectAnimator.ofInt(preprogressbar, progressProperty, targetProgress);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(1000);
        anim.start();
}
	
	/**
	 * Actions occur while fragment is resumed
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("mmmm", "onresume");
		// With no timer yet, polling starts only when online. Once a timer has existed, a new one
		// is started without a connectivity check, and each getDataTimer tick checks again.
		if (timer == null) {
			if (General.isOnline(ZENE.act)) {
				timer = new Timer();
				timer.schedule(new getDataTimer(), 0, 5000);
				timerStatus = true;
			} else {
				Toast.makeText(ZENE.act, ZENE.act.getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}
		} else {			
			timer = new Timer();
			timer.schedule(new getDataTimer(), 0, 5000);
			timerStatus = true;
		}

		// Marks the dashboard as drawer item 1, sets the title from ZENE.navMenuTitles[1], closes
		// the drawer and records this fragment as ZENE.fragment.
		ZENE.mDrawerList.setItemChecked(1, true);
		ZENE.mDrawerList.setSelection(1);
		ZENE.act.setTitle(ZENE.navMenuTitles[1]);
		ZENE.mDrawerLayout.closeDrawer(ZENE.mDrawerList);
		ZENE.fragment = this;
	}

	/**
	 * Actions occur while fragment is detoryed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the static rootView and clears every map overlay. Nulling rootView also makes
		// responseActionGetHealthCount skip its view updates after destruction.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		if (_googleMap != null) {
			_googleMap.clear();
		}
		rootView = null;
	}

	/**
	 * Actions occur while fragment is paused
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Stops polling while paused so no requests or view updates run in the background;
		// onResume schedules a fresh timer.
		if (timerStatus) {
			timerStatus = false;
			timer.cancel();
			timer.purge();
		}
		if (marker != null) {
			marker.remove();
		}
	}

	/**
	 * Runs on the Timer's background thread, first at once and then every 5000 ms, and polls only
	 * while a connection is reported.
	 */
	class getDataTimer extends TimerTask {
		public void run() {
			if (General.isOnline(ZENE.act)) {
				getData();
			} else {
				try {
					// Looper.prepare lets the Toast be built on this thread. On a later offline
					// tick the same Timer thread already has a Looper, so prepare throws and the
					// catch skips the toast.
					Looper.prepare();
					Toast.makeText(ZENE.act, ZENE.act.getResources().getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}

			}

		}
	}

	/**
	 * Functions to get server status, health status and current trip
	 */
	public void getData() {

		// getStatus and getHealthCount are each sent from a fresh thread. Looper.prepare there
		// allows the offline Toast to be created on that thread.
		new Thread(new Runnable() {
			public void run() {

				Looper.prepare();

				RequestParameter param = new RequestParameter();
				param.setDevId(ZENE.deviceID);
				String requestName = "getStatus";
				if (General.isOnline(ZENE.act)) {
					ZENE.mServerRequest.sendRequest(param, requestName);
				} else {
					Toast.makeText(ZENE.act, ZENE.act.getResources().getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
				}

			}
		}).start();

		new Thread(new Runnable() {
			public void run() {

				Looper.prepare();
				RequestParameter param = new RequestParameter();
				param.setDevId(ZENE.deviceID);
				String requestName = "getHealthCount";
				if (General.isOnline(ZENE.act)) {
					mServerRequest.sendRequest(param, requestName);
				} else {
					Toast.makeText(ZENE.act, ZENE.act.getResources().getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
				}

			}
		}).start();

		// getCurrentTrip is sent on the calling thread, the Timer thread during polling, and is
		// the only request that also carries the user's email.
		RequestParameter param = new RequestParameter();
		param.setDevId(ZENE.deviceID);
		param.setEmailId(ZENE.eMail);
		String requestName = "getCurrentTrip";
		if (General.isOnline(ZENE.act)) {
			mServerRequest.sendRequest(param, requestName);
		} else {
			// The calling thread may have no Looper, in which case building the Toast throws; the
			// catch ignores it.
			try {
				Toast.makeText(ZENE.act, ZENE.act.getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Same position-to-type mapping as onMapReady. _googleMap has to be set by onMapReady
		// before a user selection reaches here.
		switch (position) {

		case 0:
			_googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case 1:
			_googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;

		case 2:
			_googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;

		case 3:
			_googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			break;

		default:
			_googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		}
		SharedPreferences sharedPref = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(getString(R.string.map_type), position);
		// commit writes the choice synchronously, so the next onCreateView reads it back as
		// mapTypePos.
		editor.commit();
		mapTypePos = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void responseActionGetCurrentTrip(String response) {
		
		// Runs on the main thread from dashboardHandler for every poll's getCurrentTrip reply.
		final ResponseParameter mResponseParameter = ZENE.mGson.fromJson(
				response, ResponseParameter.class);

		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode
				.getVal(responseCode);

		// On success, it picks a running or ended trip, updates the map (route request, or camera
		// and marker when start coordinates are missing), then refreshes the figures and both
		// economy bars.
		if (rsp == General.ResponseCode.General_Success) {

			startTimeStamp = mResponseParameter.getStartTimestamp();
			endTimestamp = mResponseParameter.getEndTimestamp();
			String startlat = mResponseParameter.getStartLatitude();
			String startlong = mResponseParameter.getStartLongitude();
			final String endlat = mResponseParameter.getEndLatitude();
			final String endlong = mResponseParameter.getEndLongitude();
			String distanceValueResponse = mResponseParameter
					.getDistanceKm();
			String fuelValueResponse = mResponseParameter
					.getFuelConsumed();

			long duration = mResponseParameter.getDuration();
			
			try{
			if (txtCurrentSpeed != null) {
				// A start time later than the end time is treated as a trip in progress, which
				// shows the current speed and asks for the route up to now.
				if (startTimeStamp > endTimestamp) {
					txtCurrentSpeed.setText("Current Speed: "
							+ mResponseParameter.getSpeedKph() + " Km/Hr");

					// A stale GSM/GPS device status replaces the speed text with the no-service
					// message; in both cases the overlay is made visible.
					if (ZENE.devStatus == General.DEV_STATUS.RED_GSM_GPS_STALE) {
						txtCurrentSpeed
								.setText(getResources().getString(
										R.string.no_service));
						txtCurrentSpeed.setVisibility(View.VISIBLE);
					} else {
						txtCurrentSpeed.setVisibility(View.VISIBLE);
					}

					Date date = new Date();
					// Epoch milliseconds divided by 1000: 1700000000123 becomes 1700000000, used
					// as the upper bound of the getRecords range.
					final long currentTime = date.getTime() / 1000;

					// With start coordinates the route is requested from getRecords and later
					// drawn by responseActionGetRecords; this happens only while map updates are
					// on.
					if (startlat != null && startlong != null) {
						if (mapUpdateStatus) {

							new Thread(new Runnable() {
								public void run() {

									Looper.prepare();

									RequestParameter param = new RequestParameter();
									param.setDevId(ZENE.deviceID);
									param.setFrom(startTimeStamp);
									param.setTo(currentTime);

									String requestName = "getRecords";
									if (General.isOnline(ZENE.act)) {
										mServerRequest.sendRequest(param,
												requestName);
									}

								}
							}).start();
						}
					} else {

						if (mapUpdateStatus) {
							if (mPolyLineCache != null) {
								mPolyLineCache.remove();
							}
							// Without start coordinates the camera goes straight to the end
							// position at zoom 15. A null or non-numeric end coordinate makes
							// parseDouble throw, and the catch at the end of this block then skips
							// the figure updates too.
							currentLocation = new LatLng(
									Double.parseDouble(endlat),
									Double.parseDouble(endlong));
							_googleMap
									.animateCamera(
											CameraUpdateFactory
													.newLatLngZoom(
															currentLocation,
															15), 2000, null);
							
							// Online, the address is looked up off the main thread and
							// markerSetter places the marker. Offline, a "No Internet" marker goes
							// at currentLocation instead.
							if (General.isOnline(ZENE.act)) {

								Thread thread = new Thread(new Runnable() {
									public void run() {
										try {

											General.getAddress(Double
													.parseDouble(endlat),
													Double.parseDouble(endlong),
													ZENE.act, addressHandler);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								thread.start();

							} else {
								marker = _googleMap.addMarker(new MarkerOptions()
										.title("No Internet")
										.snippet("No Internet")
										.icon(BitmapDescriptorFactory
												.fromResource(R.mipmap.ic_pushpin_car))
										.position(currentLocation));
								marker.setRotation(20);
							}
							
						}
					}
				} else {
					// For an ended trip the speed overlay is hidden unless the device is stale,
					// and the route is requested for the trip's own start and end range.
					if (ZENE.devStatus == General.DEV_STATUS.RED_GSM_GPS_STALE) {
						txtCurrentSpeed
								.setText(getResources().getString(
										R.string.no_service));
						txtCurrentSpeed.setVisibility(View.VISIBLE);
					} else {
						txtCurrentSpeed.setVisibility(View.INVISIBLE);
					}

					if (startlat != null && startlong != null) {
						if (mapUpdateStatus) {
							new Thread(new Runnable() {
								public void run() {

									Looper.prepare();

									RequestParameter param = new RequestParameter();
									param.setDevId(ZENE.deviceID);
									param.setFrom(startTimeStamp);
									param.setTo(endTimestamp);

									String requestName = "getRecords";
									if (General.isOnline(ZENE.act)) {
										mServerRequest.sendRequest(param,
												requestName);
									}

								}
							}).start();
						}
					} else {

						if (mapUpdateStatus) {
							if (mPolyLineCache != null) {
								mPolyLineCache.remove();
							}
							currentLocation = new LatLng(
									Double.parseDouble(endlat),
									Double.parseDouble(endlong));
							_googleMap
									.animateCamera(
											CameraUpdateFactory
													.newLatLngZoom(
															currentLocation,
															15), 2000, null);
							
							
							
							if (General.isOnline(ZENE.act)) {

								Thread thread = new Thread(new Runnable() {
									public void run() {
										try {

											General.getAddress(Double
													.parseDouble(endlat),
													Double.parseDouble(endlong),
													ZENE.act, addressHandler);

										} catch (NumberFormatException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								thread.start();
							} else {
								marker = _googleMap.addMarker(new MarkerOptions()
										.title("No Internet")
										.snippet("No Internet")
										.icon(BitmapDescriptorFactory
												.fromResource(R.mipmap.ic_pushpin_car))
										.position(currentLocation));
								marker.setRotation(20);

							}
							
						}
					}
				}

				// Same duration formatting as in onStart: 3660 becomes 61, shown as "1" big unit
				// and "1" small.
				duration = duration / 60;
				if (duration >= 60) {
					long hour = duration / 60;
					long min = duration % 60;
					durationValue.setText(hour
							+ " "
							+ ZENE.act.getResources().getString(
									R.string.unittimebig)
							+ " "
							+ min
							+ " "
							+ ZENE.act.getResources().getString(
									R.string.unittimesmall));
				} else {
					String durationValueResponse = String.valueOf(duration);
					durationValue.setText(durationValueResponse
							+ " "
							+ ZENE.act.getResources().getString(
									R.string.unittimesmall));
				}

				String avgSpdValueResponse = mResponseParameter
						.getAvgSpeed();

				// Null economy fields fall back to "0", so both bars always get a number to parse.
				String economyValueResponse = "0";
				String economyPreValueResponse = "0";

				if (mResponseParameter.getEconomy() != null) {
					economyValueResponse = mResponseParameter.getEconomy();
				}

				if (mResponseParameter.getEconomyPre() != null) {
					economyPreValueResponse = mResponseParameter.getEconomyPre();
				}

				distanceValue.setText(distanceValueResponse
						+ " "
						+ ZENE.act.getResources().getString(
								R.string.unitdistance));
				fuelValue.setText(fuelValueResponse
						+ " "
						+ ZENE.act.getResources().getString(
								R.string.unitfuel));
				avgSpdValue.setText(avgSpdValueResponse
						+ " "
						+ ZENE.act.getResources().getString(
								R.string.unitspeed));
				// These values feed the bar tap listeners, which show and replay them later.
				ecoVal = economyValueResponse;
				preEcoVal = economyPreValueResponse;
				economyValue.setText(economyValueResponse);

				// The profile is re-read from the cache on each response, so maxEco follows the
				// latest cached vehicle profile.
				Cache cache = ServerCommVolley.getInstance()
						.getRequestQueue().getCache();

				Cache.Entry entryCarName = cache
						.get(Constant.url + "/getVehicleProfile");
				if (entryCarName != null) {
					try {
						String data = new String(entryCarName.data,
								"UTF-8");
						// maxEco is static and keeps its last parsed value when a profile does
						// not parse. Without a profile it falls back to 25 with the bars below.
						maxEco = Integer.parseInt(ZENE.mGson.fromJson(data, ResponseParameter.class).getMaxMileage());
						progressbar.setMax(maxEco);
						preprogressbar.setMax(maxEco);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					maxEco = 25;
					progressbar.setMax(25);
					preprogressbar.setMax(25);
				}

				// The bars are clamped to maxEco. With maxEco 20, "17.4" animates to 17 and "26"
				// to 20.
				double ecoNumber = Double.valueOf(economyValueResponse);				
				if (ecoNumber < maxEco) {
					animateProgressBar((int)ecoNumber);				
				} else if (ecoNumber >= maxEco) {
					animateProgressBar(maxEco);
				}
				
				ecoNumber = Double.valueOf(economyPreValueResponse);				
				if (ecoNumber < maxEco) {
					animatePreProgressBar((int)ecoNumber);				
				} else if (ecoNumber >= maxEco) {
					animatePreProgressBar(maxEco);
				}
				
				
			} 
			}catch(Exception e){
				// Any failure in the success path, including a map that is not ready yet, is
				// printed and the rest of that response is dropped.
				e.printStackTrace();
			}

		} else if (rsp == General.ResponseCode.General_Failure) {

			// The first failure since view creation shows the toast and resets the figures to "NA"
			// and the main bar to 0; later failures skip this block.
			if (showMsg) {
				showMsg = false;
				Toast.makeText(
						ZENE.act,
						ZENE.act.getResources().getString(
								R.string.welcome_no_trips),
						Toast.LENGTH_LONG).show();

				distanceValue.setText("NA");
				fuelValue.setText("NA");
				durationValue.setText("NA");
				avgSpdValue.setText("NA");
				txtCurrentSpeed.setVisibility(View.INVISIBLE);
				animateProgressBar(0);
				economyValue.setText("NA");
			}
			// Even without a current trip, a reported end position recenters the map and looks up
			// its address; mapUpdateStatus is not checked here.
			if (mResponseParameter.getEndLatitude() != null
					&& mResponseParameter.getEndLongitude() != null) {
				
				if (mPolyLineCache != null) {
					mPolyLineCache.remove();
				}
				currentLocation = new LatLng(
						Double.parseDouble(mResponseParameter
								.getEndLatitude()), Double
								.parseDouble(mResponseParameter
										.getEndLongitude()));
				
				// The map arrives in onMapReady and may not be there yet.
				if (_googleMap != null) {
					_googleMap.animateCamera(
							CameraUpdateFactory.newLatLngZoom(currentLocation,
									15), 2000, null);
				}

				if (General.isOnline(ZENE.act)) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							try {
								General.getAddress(
										Double.parseDouble(mResponseParameter
												.getEndLatitude()),
										Double.parseDouble(mResponseParameter
												.getEndLongitude()), ZENE.act, addressHandler);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					thread.start();
				}
			}

		} else if (rsp == General.ResponseCode.DeviceIdInvalid) {

			// The invalid-device toast repeats on each poll response that carries this code.
			Toast.makeText(
					ZENE.act,
					ZENE.act.getResources().getString(
							R.string.dongle_imei_invalid_dashboard),
							Toast.LENGTH_LONG).show();

		}else if (rsp == General.ResponseCode.DeviceDeactivated) {

			Toast.makeText(
					ZENE.act,
					ZENE.act.getResources().getString(
							R.string.dongle_imei_deactivated_dashboard),
							Toast.LENGTH_LONG).show(); 

			// A deactivated device sends the user to LoginActivity, as in onStart.
			Intent myIntent = new Intent(ZENE.act,LoginActivity.class);
			ZENE.act.startActivity(myIntent);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Called once the map from getMapAsync is ready. It applies the saved map type, then picks
		// the first view in this order: the stored getRecords route, the cached current trip's end
		// position, or fixed fallback coordinates.
		_googleMap = googleMap;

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
		
		Cache cache = ServerCommVolley.getInstance()
				.getRequestQueue().getCache();
		Cache.Entry entryToCurrentTrip = cache.get(Constant.url + "/getCurrentTrip");
		
		// Stored getRecords data is parsed as an array whose last element is the latest position.
		// An empty array makes index recordCount - 1 invalid, and the silent catch below leaves
		// the map unchanged.
		if(ZENE.mgeneral.fileExists(ZENE.act, "getRecords")) {
			try {

				String datamap = ZENE.mgeneral.getData("getRecords", ZENE.act);

				final ResponseParameter[] mResponseParametermap = ZENE.mGson
						.fromJson(datamap, ResponseParameter[].class);
				final int recordCount = mResponseParametermap.length;
				currentLocation = new LatLng(
						mResponseParametermap[recordCount - 1].getLatitude(),
						mResponseParametermap[recordCount - 1].getLongitude());
				_googleMap.animateCamera(
						CameraUpdateFactory.newLatLngZoom(
								new LatLng(
										mResponseParametermap[recordCount - 1]
												.getLatitude(),
										mResponseParametermap[recordCount - 1]
												.getLongitude()), 15), 2000,
						null);

				// A geodesic 4 px LightSlateGray line joins the records in array order.
				PolylineOptions polyOpt = new PolylineOptions()
						.geodesic(true).width(4)
						.color(getResources().getColor(R.color.LightSlateGray));

				for (int index = 0; index < recordCount; index++) {
					polyOpt.add(new LatLng(mResponseParametermap[index]
							.getLatitude(),
							mResponseParametermap[index].getLongitude()));
				}

				// Kept as mPolyLineCache so later trip or record responses can remove it before
				// drawing live data.
				mPolyLineCache = _googleMap.addPolyline(polyOpt);								
				
				// Online, the address marker comes through addressHandler. Offline, a "No
				// Internet" marker is placed at the last record.
				if (General.isOnline(ZENE.act)) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							try {
								General.getAddress(
										mResponseParametermap[recordCount-1].getLatitude(),
										mResponseParametermap[recordCount-1].getLongitude(), ZENE.act, addressHandler);
							} catch (Exception e) {
							}
						}
					});
					thread.start();
				} else {
					marker = _googleMap.addMarker(new MarkerOptions()
							.title("No Internet").snippet("No Internet")
							.icon(BitmapDescriptorFactory
									.fromResource(R.mipmap.ic_pushpin_car))
							.position(currentLocation));
					marker.setRotation(20);
				}
			} catch (Exception e) {
			}
			
		} else if (entryToCurrentTrip != null) {
			try {
				String data = new String(entryToCurrentTrip.data, "UTF-8");
				final ResponseParameter mResponseParameter = ZENE.mGson.fromJson(data, ResponseParameter.class);
				int responseCode = mResponseParameter.getRspCode();
				General.ResponseCode rsp = General.ResponseCode
						.getVal(responseCode);
				// Only a cached success response moves the camera; the address lookup thread is
				// started here without a connectivity check.
				if (rsp == General.ResponseCode.General_Success) {

					final String endlat = mResponseParameter.getEndLatitude();
					final String endlong = mResponseParameter.getEndLongitude();
					currentLocation = new LatLng(Double.parseDouble(endlat),
							Double.parseDouble(endlong));
					_googleMap
							.animateCamera(
									CameraUpdateFactory.newLatLngZoom(
											currentLocation, 15), 2000, null);
					
					Thread thread = new Thread(new Runnable() {
						public void run() {
							try {
								General.getAddress(
										Double.parseDouble(endlat),
										Double.parseDouble(endlong), ZENE.act, addressHandler);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} else {
			// With no stored route and no cached trip, the camera goes to fixed coordinates at
			// zoom 15 and the my-location layer is turned off.
			LatLng delhi = new LatLng(28.632966, 77.219649);
			googleMap.setMyLocationEnabled(false);
			_googleMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(delhi, 15), 2000, null);
		}
		
		// Tapping the map toggles live map updates, showing the pause icon while on and the play
		// icon while off, exactly as the play button below does.
		_googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				if (!mapUpdateStatus) {
					mapUpdateStatus = true;
					mapPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.ic_btn_pause, 0);
				} else if (mapUpdateStatus) {
					mapUpdateStatus = false;
					mapPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.ic_btn_play1, 0);
				}

			}
		});

		mapPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!mapUpdateStatus) {
					mapUpdateStatus = true;
					mapPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.ic_btn_pause, 0);
				} else if (mapUpdateStatus) {
					mapUpdateStatus = false;
					mapPlay.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.ic_btn_play1, 0);
				}

			}
		});
	}

	private void responseActionGetHealthCount(String response) {
		
		ResponseParameter mResponseParameter = ZENE.mGson.fromJson(
				response, ResponseParameter.class);

		int engineCount = mResponseParameter.getEngineCount();
		int coolentCount = mResponseParameter.getCoolantCount();
		int batteryCount = mResponseParameter.getBatteryCount();
		int serviceCount = mResponseParameter.getServiceCount();

		// rootView is null after onDestroy, so a late reply changes nothing.
		if (rootView != null) {
			ImageView wrngEngine = (ImageView) rootView
					.findViewById(R.id.imgWarnig);
			if (engineCount > 0) {
				wrngEngine.setVisibility(View.VISIBLE); //VISIBLE
			} else {
				wrngEngine.setVisibility(View.GONE); //GONE
			}
			ImageView wrngCoolent = (ImageView) rootView
					.findViewById(R.id.imgWarnigCoolent);			
			if (coolentCount > 0) {
				wrngCoolent.setVisibility(View.VISIBLE); //VISIBLE
			} else {
				wrngCoolent.setVisibility(View.GONE); //GONE
			}
			ImageView wrngbattery = (ImageView) rootView
					.findViewById(R.id.imgWarnigBattery);
			if (batteryCount > 0) {
				wrngbattery.setVisibility(View.VISIBLE); //VISIBLE
			} else {
				wrngbattery.setVisibility(View.GONE); //GONE
			}
			ImageView wrngServices = (ImageView) rootView
					.findViewById(R.id.imgWarnigService);
			if (serviceCount > 0) {
				wrngServices.setVisibility(View.VISIBLE); //VISIBLE
			} else {
				wrngServices.setVisibility(View.GONE); //GONE
			}

			// The coolant temperature is rounded to a whole number, so 87.6 shows as 88, then
			// followed by a unit suffix.
			String coolantTemp = String.valueOf(Math
					.round(mResponseParameter.getCoolantTemp().doubleValue()));
			txtCoolantTemp.setText(coolantTemp + (char) 0x00B0 + "c");

			// The temperature is hidden while ZENE.ignStatus is OFF or NONE and shown otherwise.
			if (ZENE.ignStatus == General.IGNITION.OFF
					|| ZENE.ignStatus == General.IGNITION.NONE) {
				txtCoolantTemp.setVisibility(View.INVISIBLE);
			} else {
				txtCoolantTemp.setVisibility(View.VISIBLE);

			}

			TextView batteryText = (TextView) rootView
					.findViewById(R.id.txtBatteryVolt);

			try {
				// A missing volts field leaves 0, which passes the check, so the text still shows.
				// The text shows getBatteryLevel plus " V" whenever volts exceed -1; "-1" hides
				// it. A parse failure leaves the visibility as it was.
				float batteryVolts = 0;
				if(mResponseParameter.getBatteryVolts()!=null)
				batteryVolts = Float.valueOf(mResponseParameter
						.getBatteryVolts());

				if (batteryVolts > -1) {
					batteryText.setText(mResponseParameter.getBatteryLevel()
							+ " V");
					batteryText.setVisibility(View.VISIBLE);
				} else {
					batteryText.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The icon level is the volts field truncated to an int. "12.6" gives 12 and "55.9"
			// gives 55; a null or non-numeric field leaves 0.
			int batteryPercentage = 0;

			try {
				batteryPercentage = (int) Float
						.valueOf(mResponseParameter.getBatteryVolts())
						.floatValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ImageView battery = (ImageView) rootView
					.findViewById(R.id.imgBattery);
			
			// Bands of ten choose the icon: up to 10 uses the 10 icon, 11–20 the 20 icon, and so
			// on up to 91 and above for the 100 icon. Every int falls into exactly one band, so 12
			// picks the 20 icon.
			if (batteryPercentage <= 10) {
				battery.setImageResource(R.mipmap.ic_battery_10);
			} else if (batteryPercentage >= 11 && batteryPercentage <= 20) {
				battery.setImageResource(R.mipmap.ic_battery_20);
			} else if (batteryPercentage >= 21 && batteryPercentage <= 30) {
				battery.setImageResource(R.mipmap.ic_battery_30);
			} else if (batteryPercentage >= 31 && batteryPercentage <= 40) {
				battery.setImageResource(R.mipmap.ic_battery_40);
			} else if (batteryPercentage >= 41 && batteryPercentage <= 50) {
				battery.setImageResource(R.mipmap.ic_battery_50);
			} else if (batteryPercentage >= 51 && batteryPercentage <= 60) {
				battery.setImageResource(R.mipmap.ic_battery_60);
			} else if (batteryPercentage >= 61 && batteryPercentage <= 70) {
				battery.setImageResource(R.mipmap.ic_battery_70);
			} else if (batteryPercentage >= 71 && batteryPercentage <= 80) {
				battery.setImageResource(R.mipmap.ic_battery_80);
			} else if (batteryPercentage >= 81 && batteryPercentage <= 90) {
				battery.setImageResource(R.mipmap.ic_battery_90);
			} else if (batteryPercentage >= 91) {
				battery.setImageResource(R.mipmap.ic_battery_100);
			}
		}
		
	}

	private void responseActionGetRecords(String response) {
		
		Log.i("Get records", response);
		final ResponseParameter[] mResponseParameter = ZENE.mGson.fromJson(response,
				ResponseParameter[].class);
		final int recordCount = mResponseParameter.length;
		
		// The stored route is removed even when the reply turns out empty.
		if (mPolyLineCache != null) {
			mPolyLineCache.remove();
		}
		try{
		if (recordCount >= 1) {
			if (_googleMap != null) {
				// clear removes every marker and polyline, including the previous live route and
				// marker, before the new route is drawn.
				_googleMap.clear();
			}
			currentLocation = new LatLng(
					mResponseParameter[recordCount - 1].getLatitude(),
					mResponseParameter[recordCount - 1].getLongitude());
			// If the map is not ready yet this call throws, and the outer catch drops the reply.
			_googleMap.animateCamera(
					CameraUpdateFactory
							.newLatLngZoom(
									new LatLng(
											mResponseParameter[recordCount - 1]
													.getLatitude(),
											mResponseParameter[recordCount - 1]
													.getLongitude()), 15), 2000,
					null);

			PolylineOptions polyOpt = new PolylineOptions()
					.geodesic(true).width(4)
					.color(ZENE.act.getResources().getColor(R.color.LightSlateGray));

			for (int index = 0; index < recordCount; index++) {
				polyOpt.add(new LatLng(mResponseParameter[index]
						.getLatitude(), mResponseParameter[index]
						.getLongitude()));
			}

			mPolyLine = _googleMap.addPolyline(polyOpt);
			
			// The address of the last record is looked up on a worker thread without a
			// connectivity check; markerSetter then adds the marker.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						
						General.getAddress(
								mResponseParameter[recordCount
										- 1].getLatitude(),
								mResponseParameter[recordCount
										- 1].getLongitude(),
								ZENE.act, addressHandler);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();

		} else {
			// An empty array moves the camera to the fixed fallback coordinates and reports the
			// reply as unusable in a toast and the log.
			LatLng delhi = new LatLng(28.632966, 77.219649);
			_googleMap.setMyLocationEnabled(false);
			_googleMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(delhi, 15),
					2000, null);
			Toast.makeText(ZENE.act,
					"Map Will Not Update Irrelevant Data Received from Server",
					Toast.LENGTH_SHORT).show();
			Log.i("getRecords",
					"Illegal Response ..!! Check Response String and Server..!!");

		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	
	private void markerSetter(ResponseParameter rsp){
		
		double lat = rsp.getLatitude();
		double longi = rsp.getLongitude();
		String address = rsp.getAddress();
		LatLng loc = new LatLng(lat, longi);
		// The address is split on ';' into its three parts, empty ones kept. The snippet reads
		// parts 1 and 2.
		String[] addressFields = address.split(";", -1);
		String title = null;

		if (addressFields.length >= 1) {
			if (addressFields[0].indexOf(",") != -1) {
				String[] addressPart = addressFields[0].split(",");
				title = addressPart[1];
			} else {
				title = addressFields[0];
			}
		}

		// Only one position marker is kept on the map at a time.
		if (marker != null) {
			marker.remove();
		}

		marker = _googleMap.addMarker(new MarkerOptions()
				.title(title)
				.snippet(addressFields[1] + ", " + addressFields[2])
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.ic_pushpin_car))
				.position(loc));
		// Rotated 20 degrees, like the offline "No Internet" markers elsewhere.
		marker.setRotation(20);
	}
	
}
