/*
 * Fills a list of trips from the static list rsp and drives the trip summary views of the screen
 * it was built with. getView builds each row, looks up missing start and end addresses on a
 * background task, and asks for the next page of trips when the last row is drawn. Clicking a row
 * fills the four summary rings. For each trip it requests the GPS records, and
 * responseActionGetRecords encodes them into a path. updatestaicmap then loads a map image, stores
 * it on the trip and refreshes the list so getView can show it. The share menu saves a snapshot of
 * the row and hands it to a social app, uploading it first for some targets. The static fields
 * must be set by the main constructor before getView or either static callback runs.
 */
package com.lorvidex.smart.util;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Property;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.google.gson.Gson;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.lorvidex.smart.mapencoder.PolylineEncoder;
import com.lorvidex.smart.mapencoder.Track;
import com.lorvidex.smart.mapencoder.Trackpoint;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.view.MapsFragment;
import com.lorvidex.smart.view.R;
import com.lorvidex.smart.view.TripsFragment;
import com.lorvidex.smart.view.ZENE;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class TripListAdapter extends BaseAdapter{

	/**
	 * Static so that responseActionGetRecords and updatestaicmap, which are static, can reach an
	 * activity. It is set only by the main constructor, so an adapter must have been built before
	 * those callbacks run.
	 */
	static Activity act=null;
	/**
	 * The four summary rings live in the screen's root view, not in a row. The constructor looks
	 * them up and each row's click handler animates them.
	 */
	static ProgressBar distanceRing,fuelEfficiencyRing,costRing,topSpeedRing;
	TextView txtValueCenter,txtUnitCenter;
	TextView duration;
	TextView cost,topSpeed,tripStartTime;
	/**
	 * One Gson instance serves both the cached vehicle profile parse in getView and the records
	 * parse in the static callback.
	 */
	static Gson mGson = new Gson();
	/**
	 * These hold the halves of the address most recently resolved on the UI thread, and are
	 * written only inside the posted runnable in getView.
	 */
	static String localityStart=null;
	static String localityEnd=null;
	String response=null;
	View rootView;
	ProgressBar mProgressBar,tripSummaryProgress;
	/**
	 * Sets up nothing: rsp, act and every view field keep whatever values they already had or stay
	 * null. Only the other constructor prepares the adapter for use.
	 */
	public TripListAdapter(){
		
	}
	/**
	 * fromTime and toTime are the time window sent with every follow-up getTrips request, so each
	 * page comes from the same range.
	 */
	public static long fromTime;
	public static long toTime;
	/**
	 * Sent as the page index of the next getTrips request, and only when it is above zero.
	 */
	public static int index=0;
	/**
	 * Tells getView whether the server has more trips. When it is false, reaching the last row
	 * shows a toast instead of sending a request.
	 */
	public static boolean tripsLeft;
	/**
	 * Gate for paging. getView clears it when it sends a page request, so drawing the last row
	 * again does not send a second request while this stays false.
	 */
	public static boolean tripRequest=true;
	/**
	 * Lets ObjectAnimator read and write a ProgressBar's progress through direct calls to
	 * getProgress and setProgress rather than looking the property up by name.
	 */
	final Property<ProgressBar, Integer> progressProperty = new Property<ProgressBar, Integer>(int.class, "progress") {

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
	 * Empties the previous static list before taking the new one, then caches the paging window
	 * and every summary view from the root view v. getView and the row click handlers rely on
	 * those views being set here.
	 */
	public TripListAdapter(ArrayList<ResponseParameter> _response,Activity _act,
										View v,boolean _tripsLeft,long _fromTime,long _toTime,int _index){
		if(rsp !=null){
		rsp.clear();
		}
		rsp=_response;
		act=_act;
		rootView=v;
		// This is the screen-level paging spinner. getView shows it while a further getTrips
		// request is pending and hides it when no trips are left.
		mProgressBar=(ProgressBar)rootView.findViewById(R.id.tripProgressBar);
		tripsLeft=_tripsLeft;
		fromTime=_fromTime;
		toTime=_toTime;
		index=_index;
		txtValueCenter = (TextView)rootView.findViewById(R.id.txtValueCenter);
		txtUnitCenter = (TextView)rootView.findViewById(R.id.txtUnitCenter);
		distanceRing = (ProgressBar)rootView.findViewById(R.id.circle1);
		fuelEfficiencyRing = (ProgressBar)rootView.findViewById(R.id.circle2);
		costRing = (ProgressBar)rootView.findViewById(R.id.circle3);
		topSpeedRing = (ProgressBar)rootView.findViewById(R.id.circle4);
		tripSummaryProgress=(ProgressBar)rootView.findViewById(R.id.tripSummaryProgressBarLarge);
	
	}
	
/**
 * Animates from the bar's current progress to targetProgress over one second, slowing toward the
 * end. Most callers pass a ringCalculator value, so a ring stops at three quarters of its maximum.
 */
private void animateProgressBar(int targetProgress,ProgressBar progressbar) {
    ObjectAnimator anim = ObjectAnimator.ofInt(progressbar, progressProperty, targetProgress);
    anim.setInterpolator(new DecelerateInterpolator());
    anim.setDuration(1000);
    anim.start();
}
/**
 * Static and shared by every adapter and by the static server callbacks, which look items up by
 * position. Those callbacks compare start timestamps because the list can be replaced while a
 * request is on its way.
 */
public static ArrayList<ResponseParameter> rsp;



ImageView mImageView;
ProgressBar mProgressBarMap;
/**
 * Holds the position last handed to getView.
 */
static int pos;
@Override
public int getCount() {
	return rsp.size();
}

@Override
public Object getItem(int position) {
	return rsp.get(position);
}

@Override
public long getItemId(int position) {
	// Every item reports id 0.
	return 0;
}

/**
 * A new holder is made for every row. It is only attached as the row's tag and is never read back,
 * because getView does not reuse convertView.
 */
class ViewHolder{
	public TextView tripname;
	public TextView distance;
	
}					
/**
 * The economy ceiling used by the row click handler, both as the economy ring's maximum and as the
 * divisor for ideal fuel use. getView reads it from the cached vehicle profile, or sets it to 30
 * when that profile is absent or cannot be parsed.
 */
int maxEco;
/**
 * Always the row built most recently. uploadTripImage snapshots whatever this points at, which is
 * why the share handler points it back at its own row first.
 */
View rowView;
/**
 * Inflates a fresh row on every call, fills its text, starts any address or map work the trip
 * still needs, and wires the row click, the map tap and the share menu. A position at or past the
 * list size gets a bare row showing only the spinners and the share button.
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	pos=position;
	Log.i("Setting Trip List", "View");
	rowView=convertView;
	LayoutInflater inflater = act.getLayoutInflater();
	ViewHolder viewHolder=new ViewHolder();
	// convertView is ignored, so no row is recycled. Each call also overwrites the shared
	// text-view fields duration, cost, topSpeed and tripStartTime.
	rowView=inflater.inflate(R.layout.newtriplistchild,null);
	final ProgressBar mProgressBar=(ProgressBar)rowView.findViewById(R.id.progressBarCurrentTrip);
	mProgressBar.setVisibility(View.VISIBLE);
	viewHolder.tripname=(TextView)rowView.findViewById(R.id.txtTripName);
	viewHolder.tripname.setVisibility(View.INVISIBLE);
	viewHolder.distance=(TextView)rowView.findViewById(R.id.txtDistanceValue);
	duration=(TextView)rowView.findViewById(R.id.txtDurationValue);
	cost=(TextView)rowView.findViewById(R.id.txtCostValue);
	topSpeed=(TextView)rowView.findViewById(R.id.txtTopSpeedValue);
	tripStartTime=(TextView)rowView.findViewById(R.id.txtFromTime);
	final int size = rsp.size();
	if(position<size){
		viewHolder.distance.setText(rsp.get(position).getDistanceKm()+" "+act.getResources().getString(R.string.unitdistance));
		long startTimeStamp=rsp.get(position).getStartTimestamp();
		Date d=new Date();
		// Trip timestamps are in seconds, and Date takes milliseconds, hence the factor of 1000.
		d.setTime(1000*startTimeStamp);
		SimpleDateFormat format=new SimpleDateFormat("EEE, d MMM yyyy hh:mm:ss aaa");
		tripStartTime.setText(format.format(d));
		// duration is kept in hundredths of a minute
		long durationInMin=(long) (((rsp.get(position).getEndTimestamp()-(startTimeStamp))/60.0)*100);
		// Example for a 5430 s trip: 5430/60 is 90.5 min, stored as 9050. Since 90.5 is at least
		// 60, durationinHour is 1.5083, hourFinal is 1, and minFinal is round(9050)/100%60, which
		// is 30.
		if(((double)durationInMin)/100.0>=60){
			double durationinHour=(((double)durationInMin)/100.0)/60.0;
			durationInMin = (long) (durationinHour*100);
			long hourFinal=(long)(((double)(durationInMin))/100.0);
			// The minutes come from the hour figure before its truncation. 1.5 h * 6000 = 9000
			// hundredths of a minute, 90 min, and 90 % 60 = 30, so the text reads 1 h 30 min.
			long minFinal=Math.round(durationinHour*6000)/100%60;
			duration.setText(hourFinal+" "+act.getResources().getString(R.string.unittimebig)
					+" "+minFinal+" "+act.getResources().getString(R.string.unittimesmall));
			// The computed text is stored on the trip. The share texts and the map screen's
			// Duration argument read it back from there.
			rsp.get(position).setCalTime(duration.getText().toString());
		}
		else{
			// The short branch truncates to whole minutes. For example, 1530 s gives 2550, and
			// 2550/100 is 25.
			duration.setText((durationInMin/100)+" "+act.getResources().getString(R.string.unittimesmall));
			rsp.get(position).setCalTime(duration.getText().toString());
		}
		cost.setText(rsp.get(position).getCost());
		topSpeed.setText(rsp.get(position).getTopSpeed()+" "+act.getResources().getString(R.string.unitspeed));
		mImageView=(ImageView)rowView.findViewById(R.id.mapcurrenttrip);
		mProgressBarMap=(ProgressBar) rowView.findViewById(R.id.progressBarCurrentTripMap);
		mProgressBarMap.setVisibility(View.VISIBLE);
		Log.i("StartAddress",rsp.get(position).getStartAddress()+"S");
		Log.i("EndAddress",rsp.get(position).getEndAddress()+"E");
		// Addresses saved on the trip by an earlier lookup let the name show at once, with no
		// background work.
		if(rsp.get(position).getStartAddress()!=null && rsp.get(position).getEndAddress()!=null 
				&& !rsp.get(position).getStartAddress().isEmpty() && !rsp.get(position).getEndAddress().isEmpty()){
			Log.i("StartAddresss", "S");
			mProgressBar.setVisibility(View.INVISIBLE);
			viewHolder.tripname.setVisibility(View.VISIBLE);
			viewHolder.tripname.setText(rsp.get(position).getStartAddress()+"-"+rsp.get(position).getEndAddress());
		}
		else{
			// Both reverse lookups run off the UI thread. The result is applied on the UI thread
			// to the captured row's views and stored on the trip, so later getView calls for this
			// position take the fast branch above.
			AsyncTask<String, String, String> mAsync=new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					try{
							Log.i("Request", "Sent");
							String addressStart=General.getAddress(Double.parseDouble(rsp.get(position).getStartLatitude()),
									Double.parseDouble(rsp.get(position).getStartLongitude()), act, null);
							String addressEnd=General.getAddress(Double.parseDouble(rsp.get(position).getEndLatitude()),
									Double.parseDouble(rsp.get(position).getEndLongitude()),act,null);
							final String formattedaddress=General.formattedaddress(addressStart, addressEnd);
							act.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try{
										// The combined text is split on '-' and its first two
										// parts are used. If it has fewer than two parts, nothing
										// is stored and the row keeps its spinner with the name
										// hidden.
										String[] finalAddress=formattedaddress.split("-");
										if(finalAddress.length>=2){
										localityStart=finalAddress[0];
										localityEnd=finalAddress[1];
										rsp.get(position).setStartAddress(localityStart);
										rsp.get(position).setEndAddress(localityEnd);
										mProgressBar.setVisibility(View.INVISIBLE);
										viewHolder.tripname.setVisibility(View.VISIBLE);
										viewHolder.tripname.setText(localityStart+"-"+localityEnd);
										}
									}
									catch(Exception e){
										Log.i("Trips ASync Exception:",e.getMessage()+"");
									}
								}
							});
						}
						catch(Exception e){
							Log.i("Trips ASync Exception:",e.getMessage()+"");
						}
						return null;
				}
			};
			mAsync.execute(null, null, null);
		}
		Log.i("Setting Trip List", "Item No "+position);
		rowView.setTag(viewHolder);
		Log.i("Size of ArrayList", ""+rsp.size());
		// Paging runs only when the row for the last item is built, trips remain and no page
		// request is pending. The request asks for 5 more trips in the same window.
		if(tripRequest){
			if(rsp.size()==position+1){
				if(tripsLeft){
					this.mProgressBar.setVisibility(View.VISIBLE);
					RequestParameter param=new RequestParameter();
					param.setCount("5");
					param.setDevId(ZENE.deviceID);
					param.setFrom(fromTime);
					param.setTo(toTime);
					if(index>0){
						param.setIndex(index);
					}
					String requestName="getTrips";
					// When offline, nothing is sent and tripRequest stays true, so the next
					// drawing of the last row tries again.
					if(General.isOnline(act)){
						tripRequest=false;
						TripsFragment.buttonPressedStatus=false;
						TripsFragment.mServerRequest.sendRequest(param, requestName);
					}
				}
				
				else{
					Toast.makeText(act,"No More trips Found..!!",Toast.LENGTH_LONG).show();
					this.mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		}
		 // Reads the vehicle profile straight from Volley's cache using its request URL as the
		 // key. No network call is made here.
		 final Cache cache = ServerCommVolley.getInstance().getRequestQueue().getCache();
		 final Cache.Entry entryCarName = cache.get(Constant.url+"/getVehicleProfile");
		if(entryCarName != null){
    		try {
				String data = new String(entryCarName.data, "UTF-8");
	    		// If the cached profile fails to parse, maxEco takes the fallback below.
	    		maxEco = Integer.parseInt(mGson.fromJson(data, ResponseParameter.class).getMaxMileage());
			} catch (Exception e) {
				e.printStackTrace();
				maxEco = 30;
			}  

    	}else {
    		maxEco = 30;
    	}
		final Typeface face= ZENE.face;
		viewHolder.distance.setTypeface(face);
		viewHolder.tripname.setTypeface(face);
		cost.setTypeface(face);
		topSpeed.setTypeface(face);
		duration.setTypeface(face);
		tripStartTime.setTypeface(face);
		LinearLayout llTripData=(LinearLayout)rowView.findViewById(R.id.lltripData);
		// Returning false leaves the event unconsumed, so the click listener below still fires.
		// This listener only changes the pressed background.
		llTripData.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundResource(R.color.icon_pressed);
							break;
						case MotionEvent.ACTION_UP:
							v.setBackgroundResource(R.color.white_opacity_75);
							break;
						case MotionEvent.ACTION_CANCEL:
							v.setBackgroundResource(R.color.white_opacity_75);
							break;
					}
					return false;
				}
			});
		
		// Parsing here assumes getDistanceKm and getFuelConsumed hold float text and getEconomy,
		// getCost and getAvgSpeed hold integer text. Any other value throws inside this handler.
		llTripData.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
			// The distance is truncated before use. For 12.8 km the ring's maximum is 12 and its
			// target is ringCalculator(12), which is 9.
			float distance=(Float.valueOf(rsp.get(position).getDistanceKm()));
			int distanceInt= (int)distance;
			tripSummaryProgress.setVisibility(View.INVISIBLE);
			distanceRing.setMax(distanceInt);
			animateProgressBar(ringCalculator(distanceInt),distanceRing);
			txtValueCenter.setText(rsp.get(position).getDistanceKm());
			txtUnitCenter.setText(act.getResources().getString(R.string.unitdistance));
			fuelEfficiencyRing.setMax(maxEco);
			// Economy is capped at maxEco before scaling. With maxEco 30, an economy of 42
			// animates to 22 and an economy of 18 animates to 13.
			if(maxEco<=(Integer.parseInt(rsp.get(position).getEconomy()))){
				animateProgressBar(ringCalculator(maxEco),fuelEfficiencyRing);
			}else {
				animateProgressBar(ringCalculator((Integer.parseInt(rsp.get(position).getEconomy()))),fuelEfficiencyRing);
			}
			Log.i("Values", "Max Eco: " + maxEco + " Current Eco: " + (Integer.parseInt(rsp.get(position).getEconomy()) ) + 
					" Ring Cal: "+ringCalculator((Integer.parseInt(rsp.get(position).getEconomy())))+" max Ring Cal"+ringCalculator(maxEco));
			// Ideal fuel is distance over maxEco, and the price per unit of fuel is cost over fuel
			// consumed. Example: 60 km, maxEco 30, cost 300 and fuel 4 give 2.0 × 75, so bestCost
			// is 150.
			float idealFuelConsumed = (float) distanceInt/maxEco;
			float perLiterCost = (float) Integer.parseInt(rsp.get(position).getCost())/Float.valueOf(rsp.get(position).getFuelConsumed());
			int bestCost = (int) (idealFuelConsumed * perLiterCost);
			int actualCost=Integer.parseInt(rsp.get(position).getCost());
			// Continuing the example: 150 < 300, so the cost ring runs to 225 of 300. The overrun
			// share 150/300 = 0.5 gives a factor of 0.75 − 0.5 = 0.25, so the distance ring is
			// sent to 60 × 0.25 = 15 in place of its normal 45.
			if(bestCost<actualCost){
				costRing.setMax(actualCost);
				animateProgressBar(ringCalculator(actualCost),costRing);
				int increase = actualCost - bestCost;
				double percentageIncrease = (double)(increase)/(double)actualCost;
				double multiplyingFactor = 0.75 - percentageIncrease;
				int updatedDistanceValue = (int) (distanceInt*multiplyingFactor);
				animateProgressBar(updatedDistanceValue,distanceRing);
			}else if(bestCost>actualCost){
				costRing.setMax(bestCost);
				animateProgressBar(ringCalculator(actualCost),costRing);
			}else if(bestCost==actualCost){
				costRing.setMax(actualCost);
				animateProgressBar(ringCalculator(actualCost),costRing);
			}
			// The speed ring's maximum is whichever is larger, this trip's average speed or
			// TripsFragment.maxAvgSpeed.
			if(Integer.parseInt(rsp.get(position).getAvgSpeed())>=TripsFragment.maxAvgSpeed){
				topSpeedRing.setMax((Integer.parseInt(rsp.get(position).getAvgSpeed())));
				animateProgressBar(ringCalculator((Integer.parseInt(rsp.get(position).getAvgSpeed()))),topSpeedRing);
			}
			else{
				topSpeedRing.setMax(TripsFragment.maxAvgSpeed);
				animateProgressBar(ringCalculator((Integer.parseInt(rsp.get(position).getAvgSpeed()))),topSpeedRing);
			}
			// Each row click rebinds all four ring listeners to this row's position, so tapping a
			// ring shows that ring's value and unit for the trip clicked last.
			distanceRing.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (rsp.size() > position) {
							if (rsp != null) {
								txtValueCenter.setText(rsp.get(position)
										.getDistanceKm());
								txtUnitCenter.setText(act.getResources()
										.getString(R.string.unitdistance));
							}
						}
					}
				});
				fuelEfficiencyRing.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rsp.size() > position) {
							if (rsp != null) {
								txtValueCenter.setText(rsp.get(position)
										.getEconomy());
								txtUnitCenter.setText(act.getResources()
										.getString(R.string.uniteconomy));
							}
						}
					}
				});
				costRing.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rsp.size() > position) {
							if (rsp != null) {
								txtValueCenter.setText(rsp.get(position).getCost());
								txtUnitCenter
										.setText(act.getResources().getString(R.string.rs));
							}
						}
					}
				});
				topSpeedRing.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rsp.size() > position) {
							if (rsp != null) {
								txtValueCenter.setText(rsp.get(position).getAvgSpeed());
								txtUnitCenter.setText(act.getResources().getString(
										R.string.unitspeed));
							}
						}
					}
				});
			}
		});
		
		// Three map states follow. If no records were requested and there is no image, the map is
		// either rebuilt from a saved path or requested fresh. If an image is present, it is shown
		// and made tappable. If records were requested but there is no image yet, the map spinner
		// simply stays.
		long recordsStartTimeStamp=rsp.get(position).getStartTimestamp();
		long endTimeStamp=rsp.get(position).getEndTimestamp();
		String startlat=rsp.get(position).getStartLatitude();
		String startlongi=rsp.get(position).getStartLongitude();
		String endlat=rsp.get(position).getEndLatitude();
		String endlongi=rsp.get(position).getEndLongitude();
		// A request is sent only when getRecordsRequested is false and neither the records nor an
		// image is on the trip.
		if(!rsp.get(position).isGetRecordsRequested() && rsp.get(position).getmResponseParameter()==null 
				&& rsp.get(position).getMapImage()==null){
			if(rsp.get(position).getPath()==null){
				RequestParameter param=new RequestParameter();
				param.setDevId(ZENE.deviceID);
				param.setFrom(recordsStartTimeStamp);
				param.setTo(endTimeStamp);
				String requestName = "getRecords";
				if (General.isOnline(act)) {
					rsp.get(position).setGetRecordsRequested(true);
					ServerRequest.sendRequest(param, requestName,position,startlat,startlongi,endlat,endlongi,recordsStartTimeStamp);
				}
			}
			else{
				// A saved path skips the records request and goes straight to loading the map
				// image.
				updatestaicmap(position,rsp.get(position).getPath(),startlat,startlongi,endlat,endlongi,recordsStartTimeStamp);
			}
		}
		else if(rsp.get(position).getMapImage()!=null){
			// Reached after updatestaicmap stored the bitmap and called notifyDataSetChanged,
			// which builds this row again.
			mImageView.setImageBitmap(rsp.get(position).getMapImage());
			mProgressBarMap.setVisibility(View.INVISIBLE);
			mImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the map screen with the trip's records and its summary figures as
					// string and double arguments.
					Fragment newFragment=new MapsFragment();
					Bundle args=new Bundle();
			        args.putParcelableArray("getRecordsResponse",rsp.get(position).getmResponseParameter());
			        args.putString("Distance", rsp.get(position).getDistanceKm());
			        args.putString("Cost", rsp.get(position).getCost());
			        args.putString("Avg Speed", rsp.get(position).getAvgSpeed());
			        args.putString("Duration", rsp.get(position).getCalTime());
			        args.putString("Top Speed", rsp.get(position).getTopSpeed());
			        args.putString("Engine Load", rsp.get(position).getEngineLoad().toString());
			        args.putString("Engine RPM", rsp.get(position).getEngineRpm().toString());
			        args.putString("Harsh Acceleration", String.valueOf(rsp.get(position).getHarshAcceleration()));
			        args.putString("Harsh Braking", String.valueOf(rsp.get(position).getHarshBrake()));
			        args.putDouble("Idle Sec",rsp.get(position).getIdleSec());
			        args.putString("Hard Corning", String.valueOf(rsp.get(position).getHardCorning()));
			        newFragment.setArguments(args);
			        // The fragment is added over frame_container and put on the back stack, so
			        // Back returns to the trip list.
			        FragmentTransaction transaction = act.getFragmentManager().beginTransaction();
			        transaction.add(R.id.frame_container, newFragment);
			        transaction.show(newFragment);
			        transaction.addToBackStack(null);
			        transaction.commit();
				}});
			Log.i("Inside MAp Set", "Cycle 2");
		}
	}
	// Wired for every row, including a row past the end of the list. On click it looks up its own
	// position in rsp.
	ImageView menuShare=(ImageView)rowView.findViewById(R.id.btnShare);
	// The snapshot is taken of this row, not of the row built last.
	final View shareRow=rowView;
	menuShare.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.color.icon_pressed);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.color.Transparent_bg);
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(R.color.Transparent_bg);
				break;
			}
			return false;
		}
	});
	menuShare.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(General.checkPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE)){
			}
			PopupMenu popup = new PopupMenu(ZENE.act, menuShare);
			popup.getMenuInflater().inflate(R.menu.menu_share, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) {
		            	rowView=shareRow;
		            	// The storage permission is checked when a menu entry is chosen. If it is
		            	// not granted, a dialog is shown and nothing is shared.
		            	int permissionCheck = ContextCompat.checkSelfPermission(act,Manifest.permission.READ_EXTERNAL_STORAGE);
		        		if(permissionCheck != PackageManager.PERMISSION_GRANTED){
		        			AlertDialog alertDialog = new AlertDialog.Builder(act).setMessage
		            				("You need to allow access to Storage").setPositiveButton("OK", null).
		            				create();
		            				alertDialog.show();
		        		}
		        		else if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.facebook))){
		        			// Menu entries are told apart by their title text matched against
		        			// string resources. A title that matches none of them does nothing.
		        			uploadTripImage(position,ShareType.FB);
		                }
		        		else if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.twitter))){
		        			uploadTripImage(position,ShareType.Twitter);
		                }
		        		else if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.gplus))){
		        			uploadTripImage(position,ShareType.GPlus);
		                }
		        		else if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.other))){
		        			uploadTripImage(position,ShareType.Other);
		        		}
		        		return true;
		            }
		        });
			popup.show();
			}
	});

	return rowView;
}

public enum ShareType{
	FB,GPlus,Twitter,Other
}
/**
 * Works only once the trip's map image has loaded. It snapshots the flTripChild layout of rowView
 * and saves it under startTimestamp_deviceID_endTimestamp.png. Facebook and Twitter first upload
 * the file and use the host path the server returns, while Google+ and Other share the local file
 * directly.
 */
public void uploadTripImage(final int position,final ShareType type){
	if(rsp.get(position).getMapImage()!=null){
		FrameLayout rltrip=(FrameLayout)rowView.findViewById(R.id.flTripChild);
		 rltrip.setDrawingCacheEnabled(true);
		 rltrip.buildDrawingCache(true);
		 // The picture is saved to a file before the drawing cache is destroyed.
		 Bitmap image=Bitmap.createBitmap(rltrip.getDrawingCache());
		 final File imageFile=General.saveToExternalStorage(image,act,String.valueOf(rsp.get(position).getStartTimestamp())+"_"+ZENE.deviceID+"_"+
				 String.valueOf(rsp.get(position).getEndTimestamp())+".png");
		 rltrip.destroyDrawingCache();
		 if(type==ShareType.FB || type==ShareType.Twitter){
			  // The dialog is kept in the shared ZENE.zeneProgress field. Both the Facebook and
			  // the Twitter steps run only while it is still showing, so if the user cancels it
			  // the upload still finishes but nothing is shared.
			  ZENE.zeneProgress=new ProgressDialog(act);
			  ZENE.zeneProgress.setMessage("Uploading Your File..");
			  ZENE.zeneProgress.setCancelable(true);
			  ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			  ZENE.zeneProgress.show();
			  String url=Constant.url+"/upload";
				try{
					// The upload runs on its own thread as a multipart POST with two parts,
					// fileName and attachment.
					Thread mThread=new Thread(new Runnable() {
					    public void run() {
						    	HttpClient client = new DefaultHttpClient();
								HttpPost postRequest = new HttpPost(url);
								
								 try {
								       MultipartEntity multiPartEntity= new MultipartEntity();
								       String fileName=imageFile.getName();
								       // The fallback builds the same
								       // startTimestamp_deviceID_endTimestamp.png name used when
								       // the file was saved.
								       if(fileName==null){
								    	   fileName=rsp.get(position).getStartTimestamp()+"_"+
								    	   ZENE.deviceID+"_"+String.valueOf(rsp.get(position).getEndTimestamp())+".png";
								    	   }
								       multiPartEntity.addPart("fileName", new StringBody(fileName));
								       FileBody fileBody = new FileBody(imageFile,"application/octet-stream");
								       multiPartEntity.addPart("attachment", fileBody);
								       postRequest.setEntity(multiPartEntity);
								 // Each reply line is handled as it is read. Because both share
								 // branches need the dialog showing and dismiss it, only the first
								 // line leads to a share.
								 HttpResponse response = client.execute(postRequest);
								if(response!=null){
								BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
												StringBuffer result = new StringBuffer();
												String line = "";
												// each line of the reply is the host path of the uploaded image
												while ((line = rd.readLine()) != null) {
													result.append(line);
										            if(type==ShareType.FB){
										            	shareFB("http://"+line,position);
										            }
										            else if(type==ShareType.Twitter){
										            	if(ZENE.zeneProgress!=null && ZENE.zeneProgress.isShowing()){
										            		ZENE.zeneProgress.dismiss();
												    	Uri uriImage=Uri.fromFile(imageFile);
														try {
															new URL("http://www.smartcar.example");
														} catch (MalformedURLException e) {
															e.printStackTrace();
														}
															String TWITTER = "com.twitter.android";
															PackageManager pm = act.getPackageManager();
															// When the Twitter app is installed, the tweet
															// carries the local image. Otherwise the text
															// carries a link built from the uploaded map's host
															// path.
															boolean twitterInstalled = false;
															try {
																pm.getPackageInfo(TWITTER, PackageManager.GET_ACTIVITIES);
																twitterInstalled = true;
																} catch (PackageManager.NameNotFoundException e) {
																twitterInstalled = false;
																}
															if(twitterInstalled){
																new TweetComposer.Builder(act)
																.text("ZENE-Trip Detail:\nDistance: "+ rsp.get(position).getDistanceKm() +" "+act.getResources().getString(R.string.unitdistance)+
																"\nCost: Rs." + rsp.get(position).getCost() + "\nTop Speed: " + rsp.get(position).getTopSpeed()+" "+act.getResources().getString(R.string.unitspeed)+
																"\nTrip Time: " + rsp.get(position).getCalTime() + "\nhttp://www.smartcar.example")
																.image(uriImage)
																.show();
															}
														else{
															new TweetComposer.Builder(act)
															.text("ZENE-Trip Detail:\nDistance: "+ rsp.get(position).getDistanceKm() +" "+act.getResources().getString(R.string.unitdistance)+
															"\nCost: Rs." + rsp.get(position).getCost() + "\nTop Speed: " + rsp.get(position).getTopSpeed()+" "+act.getResources().getString(R.string.unitspeed)+
															"\nTrip Time: " + rsp.get(position).getCalTime() + "\nMap: http://" + line + "\nhttp://www.smartcar.example")
															.show();
														}
												    }
										      }
										    }
								    }
								 }
								 catch(Exception e){
									 // Upload and reply errors end up here. The failure toast
									 // appears only if the dialog is still showing.
									 e.printStackTrace();
									 act.runOnUiThread(new Runnable() {
										 public void run() {
											 if(ZENE.zeneProgress.isShowing()){
												 ZENE.zeneProgress.dismiss();
												 Toast.makeText(act, "Upload Failed..!! Please try Again..!!", Toast.LENGTH_SHORT).show();
											 }
										 }
									 });
										}
								 finally{
									 // The client's connection manager is shut down whether the
									 // upload succeeded or failed.
									 client.getConnectionManager().shutdown();
								 }
					    }
					});  
			mThread.start();
				}
				catch(Exception e){
					// This catch covers only creating and starting the thread. Failures during the
					// upload are reported from inside the thread.
					if(ZENE.zeneProgress.isShowing()){
						ZENE.zeneProgress.dismiss();
						Toast.makeText(act, "Upload Failed..!! Please try Again..!!", Toast.LENGTH_SHORT).show();
					}
				}
			 }
		else if(type==ShareType.GPlus){
			// Shares the local file through the Google+ share intent. The result comes back to the
			// activity under ZENE.REQ_START_SHARE.
			if(General.isPackageInstalled("com.google.android.apps.plus", act)){
				Uri uriImage=Uri.fromFile(imageFile);
				Intent shareIntent = new PlusShare.Builder(act)
						.setType("image/png")
						.setStream(uriImage)
						.setText("ZENE-Trip Detail:\nDistance: "+ rsp.get(position).getDistanceKm() +" "+act.getResources().getString(R.string.unitdistance)+
								"\nCost: Rs." + rsp.get(position).getCost() + "\nTop Speed: " + rsp.get(position).getTopSpeed()+"" +
										" "+act.getResources().getString(R.string.unitspeed)+"\nTrip Time: " +
								rsp.get(position).getCalTime() + "\nMake Your Car Smart At: http://www.smartcar.example")
						.getIntent();
				act.startActivityForResult(shareIntent, ZENE.REQ_START_SHARE);
				}
				else{
					Toast.makeText(act, "Can't Share G+ App not Installed..!!", Toast.LENGTH_SHORT).show();
				}
			}
		else if(type==ShareType.Other){
			Uri uriImage=Uri.fromFile(imageFile);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,uriImage);
			shareIntent.setType("*/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "ZENE Trip Detail:\nDistance: "+ rsp.get(position).getDistanceKm() +" "+act.getResources().getString(R.string.unitdistance)+
			"\nCost: Rs." + rsp.get(position).getCost() + "\nTop Speed: " + rsp.get(position).getTopSpeed()+" "+act.getResources().getString(R.string.unitspeed)+
			"\nTrip Time: " + rsp.get(position).getCalTime() + "\nMake Your Car Smart At: http://www.smartcar.example");
			ZENE.act.startActivity(Intent.createChooser(shareIntent, "Trip Share"));
		}
	}
	else{
		// The share is refused until the map bitmap has arrived, since the snapshot would lack the
		// map.
		Toast.makeText(act, "Please wait while map is loading..!!", Toast.LENGTH_SHORT).show();
	}
}
	/**
	 * Posts a link share whose image is the uploaded map's address. It does nothing unless the
	 * upload dialog is still showing, which it dismisses first.
	 */
	private void shareFB(String url,int position){
	  if(ZENE.zeneProgress!=null && ZENE.zeneProgress.isShowing()){
		  ZENE.zeneProgress.dismiss();
	        if (ShareDialog.canShow(ShareLinkContent.class)) {
	    	    Uri imgUri=Uri.parse(url);
	    	    ShareLinkContent content = new ShareLinkContent.Builder()
	    	            .setContentTitle("ZENE-Trip Detail")
	    	            .setContentDescription("Distance: "+ rsp.get(position).getDistanceKm() +" "+act.getResources().getString(R.string.unitdistance)+
	    	            		" Cost: Rs." + rsp.get(position).getCost() + " Top Speed: " + rsp.get(position).getTopSpeed()+" "+act.getResources().getString
	    	            		(R.string.unitspeed)+
	    	    	            	" Trip Time: " + rsp.get(position).getCalTime() + "\nGet Detailed View At: "+url)
	    	            .setContentUrl(Uri.parse("http://www.smartcar.example"))
	    	            .setImageUrl(imgUri)
	    	            .build();
	    	    ShareDialog.show(act, content);
	    	}
	    }
	}
	// rings are filled to at most three quarters of their maximum
	private static int ringCalculator(int value){
		// The value is truncated toward zero. For example, 13 gives 9.75, which becomes 9.
		return (int) (0.75*value);
	}
	/**
	 * Parses the records reply left in ServerRequest._responseRec, so it must be called only after
	 * that field holds the reply for this request. It stores the records on the trip, thins long
	 * tracks, encodes the path and starts the map image load. If positionFromServer is out of
	 * range, the exception is caught below and nothing is stored.
	 */
	public static void responseActionGetRecords(final int positionFromServer,final String startlat,final String startlongi,
															final String endlat,final String endlongi,final long startTime){
		final String response=ServerRequest._responseRec;
		System.out.println("Full Response :"+response);
		ResponseParameter[] mResponseParameter=mGson.fromJson(response,ResponseParameter[].class);
		int totalPoints=mResponseParameter.length;
		Log.i("Total Points Count: ", totalPoints+" Position:"+positionFromServer);
		try{
			// the list may have been replaced while the records were on their way
			if(rsp.get(positionFromServer).getStartTimestamp()!=startTime)
				return;
			// The raw records are kept on the trip, where the map screen's arguments read them.
			rsp.get(positionFromServer).setmResponseParameter(mResponseParameter);
			Track mTrack=new Track();
			// Tracks of 750 points or fewer are encoded exactly as received.
			if(totalPoints<=750){
				for(int j=0;j<totalPoints;j++){
					Trackpoint point=new Trackpoint
							(mResponseParameter[j].getLatitude(), mResponseParameter[j].getLongitude());
					mTrack.addTrackpoint(point);
					}
				}
			else{
				// long tracks: truncate to three decimals and skip points that did not move on both axes
				int pointCount=0;
				for(int j=0;j<totalPoints;j++){
					// Truncation keeps three decimals. For example, 12.97164 becomes 12971 and
					// then 12.971.
					long lat=(long)(mResponseParameter[j].getLatitude()*1000);
					long longi=(long)(mResponseParameter[j].getLongitude()*1000);
					double finallat=lat/1000.0;
					double finallongi=longi/1000.0;
					if(j>0){
						long previouslat=(long)(mResponseParameter[j-1].getLatitude()*1000);
						long previouslongi=(long)(mResponseParameter[j-1].getLongitude()*1000);
						double previousfinallat=previouslat/1000.0;
						double previousfinallongi=previouslongi/1000.0;
						// A point is kept only when both coordinates changed from the previous raw
						// point. A step from 12.971,77.594 to 12.972,77.594 is dropped because the
						// longitude is unchanged.
						if(finallat!=previousfinallat && finallongi!=previousfinallongi){
							Trackpoint point=new Trackpoint(finallat,finallongi);
							mTrack.addTrackpoint(point);
						}
					}
					else{
						Trackpoint point=new Trackpoint(finallat,finallongi);
						mTrack.addTrackpoint(point);
						}
					// Counts every input point, not only the kept ones, so the log below shows the
					// total received.
					pointCount++;
				}
				Log.i("Points Count After: ", pointCount+" Position:"+positionFromServer);
			}
			PolylineEncoder mPolylineEncoder=new PolylineEncoder();
			  // The encoded path is read from the encoder's result map under the key
			  // encodedPoints.
			  String path=(String)mPolylineEncoder.dpEncode(mTrack).get("encodedPoints");
			  // Saving the path lets a later getView rebuild the map without asking for the
			  // records again.
			  rsp.get(positionFromServer).setPath(path);
			updatestaicmap(positionFromServer,path, startlat, startlongi, endlat, endlongi,startTime);
			Log.i("map", "request sent");
		}
		catch (Exception e) {
			e.printStackTrace();
			}
	}
	/**
	 * Builds a map image request sized to the screen, with start and end markers and the encoded
	 * path, and stores the bitmap on the trip when it arrives. Both server callbacks and getView's
	 * saved-path branch call it.
	 */
	private static void updatestaicmap(final int positionFromServer,String encoded,
												final String startlat,final String startlongi,
												final String endlat,final String endlongi,final long startTime){
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		  display.getSize(size);
		  int width = size.x;
		  // The height is two thirds of the screen width. For example, a width of 1080 gives 720.
		  int calHeight=(int) (width/1.5);
		  Log.i("Static Map Size",width+"X"+calHeight);
		String urlPrefix = Constant.mapUrl + "?size="+width+"x"+calHeight+"&format=jpg" +
				"&key=YOUR_MAPS_API_KEY&markers=label:S|"+startlat+","+startlongi+
				"&markers=label:E|"+endlat+","+endlongi+"&path=color:0x0000ff|weight:4|enc:";
		encoded=urlPrefix+encoded;
		Log.i("Encoded URl", positionFromServer+" "+encoded);
		// The full request URL is also saved under the key URL via General.setData.
		new General().setData("URL",encoded,act);
			// In Volley, a maximum width and height of 0 mean the image is decoded at full size.
			ImageRequest request = new ImageRequest(encoded,
					new Response.Listener<Bitmap>() {
			            @Override
			            public void onResponse(Bitmap bitmap) {
			            	// the list may have been replaced while the map was loading
							if(rsp.size()>positionFromServer && rsp.get(positionFromServer).getStartTimestamp()==startTime){
								// Whether or not the bitmap was stored, the list is still
								// refreshed below, so getView builds the rows again.
								rsp.get(positionFromServer).setMapImage(bitmap);
							}
							Log.i("Inside Response","Image "+TripsFragment.listadapter);
							if(TripsFragment.listadapter!=null){
							TripsFragment.listadapter.notifyDataSetChanged();
							}
			            }
			        }, 0, 0, null,
			        new Response.ErrorListener() {
			            // Only logged: the trip is left unchanged, so its row keeps the map
			            // spinner.
			            public void onErrorResponse(VolleyError error) {
			                error.printStackTrace();
			            }
			        });
			ServerCommVolley.getInstance().addToRequestQueue(request);
		}

	}
