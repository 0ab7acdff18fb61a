/*
 * Shows a vehicle profile screen with nine badge icons, fetches the user's earned badges from the
 * server, and opens a share dialog for any badge that is tapped. onCreateView binds the views,
 * shows a blocking spinner and sends a getBadges request through ServerRequest, whose reply comes
 * back on a main-thread Handler and goes to responseActionGetBadges. That method dismisses the
 * spinner, fills the car details from a Volley-cached getVehicleProfile response, and then shows
 * the count and icon of each badge that was returned. Tapping a badge reads its count back from
 * the on-screen text and passes it, together with the badge's metadata, to ShareDialogFragment.
 * App-wide state such as the activity, typeface, progress dialog, Gson instance, device id and
 * navigation drawer is read from static ZENE fields.
 */
package com.lorvidex.smart.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.General.Badge;
import com.lorvidex.smart.util.ServerCommVolley;
import com.lorvidex.smart.util.ServerRequest;

/**
 * Works in two phases: the view is built and the request sent synchronously in onCreateView, then
 * the badge and car fields are filled when the server reply arrives.
 */
public class ProfileFragment extends Fragment{
	/**
	 * The nine count_ views hold each badge's count as text, and showShareDialog later parses that
	 * text back into a number, so these views also act as the fragment's store of badge counts.
	 */
	TextView carName,carBrandTypeYear,vinNo,totalBadgeCount,deviceIMEI,count_kick_starter,count_i_m_so_social,count_firing_things_up,count_driveaholic,count_knight_rider,count_traffic_crawler,count_highwayman,count_leadfoot,count_easy_rider;
	/**
	 * Each image view is both the badge icon and its tap target, and responseActionGetBadges swaps
	 * in a different image resource for each badge the server returns.
	 */
	ImageView img_kick_starter,img_i_m_so_social,img_firing_things_up,img_driveaholic,img_knight_rider,img_traffic_crawler,img_highwayman,img_leadfoot,img_easy_rider;
	General mgeneral = new General();
	/**
	 * Name of the local file read through General.fileExists and General.getData; its contents are
	 * shown after the "Smart Code: " label in both onCreateView and the response handler.
	 */
	final String FILE_IMEI = "IMEI_temp";
	/**
	 * Created in onCreateView and passed to ServerRequest, which delivers the server reply to it
	 * as a Message.
	 */
	Handler profileHandler = null;
    ServerRequest mServerRequest = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_profile, container, false);
		
		// Bound to the main looper, so responseActionGetBadges, which changes views, runs on the
		// UI thread whichever thread ServerRequest replies from.
		profileHandler = new Handler(Looper.getMainLooper()){
        	@Override
			public void handleMessage(Message inputMessage) {
        		// String.valueOf turns the message payload into the raw response text, which
        		// responseActionGetBadges parses as a JSON array.
        		String response = String.valueOf(inputMessage.obj);
        		responseActionGetBadges(response);
        	}
        };
        // Must be built after profileHandler is assigned, because the request object keeps that
        // handler to report the getBadges result.
        mServerRequest = new ServerRequest(ZENE.act,profileHandler);
		
		carName = (TextView)rootView.findViewById(R.id.txtProfileName);
		carBrandTypeYear = (TextView)rootView.findViewById(R.id.txtCarDate);
		vinNo = (TextView)rootView.findViewById(R.id.txtCarId);
		totalBadgeCount = (TextView)rootView.findViewById(R.id.txtBadgesCount);
		// Only needed here to set its typeface, so it is kept as a local rather than a field.
		TextView badgeLable = (TextView)rootView.findViewById(R.id.txtMyBadges);
		deviceIMEI = (TextView)rootView.findViewById(R.id.txtDeviceIMEI);
		
		img_kick_starter = (ImageView)rootView.findViewById(R.id.imgkickstatar);
		img_i_m_so_social = (ImageView)rootView.findViewById(R.id.imgimsosocial);
		img_firing_things_up = (ImageView)rootView.findViewById(R.id.imgfiringthingsup);
		img_driveaholic = (ImageView)rootView.findViewById(R.id.imgdriveaholic);
		img_knight_rider = (ImageView)rootView.findViewById(R.id.imgknightrider);
		img_traffic_crawler = (ImageView)rootView.findViewById(R.id.imgtrafficcrawler);
		img_highwayman = (ImageView)rootView.findViewById(R.id.imghighwayman);
		img_leadfoot = (ImageView)rootView.findViewById(R.id.imgleadfoot);
		img_easy_rider = (ImageView)rootView.findViewById(R.id.imgeasyrider);
		
		count_kick_starter = (TextView)rootView.findViewById(R.id.txtkickstatarCount);
		count_i_m_so_social = (TextView)rootView.findViewById(R.id.txtimsosocialCount);
		count_firing_things_up = (TextView)rootView.findViewById(R.id.txtfiringthingsupCount);
		count_driveaholic = (TextView)rootView.findViewById(R.id.txtdriveaholicCount);
		count_knight_rider = (TextView)rootView.findViewById(R.id.txtknightriderCount);
		count_traffic_crawler = (TextView)rootView.findViewById(R.id.txttrafficcrawlerCount);
		count_highwayman = (TextView)rootView.findViewById(R.id.txthighwaymanCount);
		count_leadfoot = (TextView)rootView.findViewById(R.id.txtleadfootCount);
		count_easy_rider = (TextView)rootView.findViewById(R.id.txteasyriderCount);
		
		// The code is read only if the file exists; when it is missing, a general-failure toast is
		// shown and imei keeps its initial value.
		String imei = null;
		if(mgeneral.fileExists(ZENE.act, FILE_IMEI)){
			imei = mgeneral.getData(FILE_IMEI, ZENE.act);
		}else{
			Toast.makeText(ZENE.act, R.string.general_failure, Toast.LENGTH_LONG).show();
		}
		
		deviceIMEI.setText("Smart Code: "+imei);
		// The single shared typeface from ZENE is applied to every text view on the screen,
		// including the nine badge counters.
		Typeface face = ZENE.face;
		carName.setTypeface(face);
		carBrandTypeYear.setTypeface(face);
		vinNo.setTypeface(face);
		totalBadgeCount.setTypeface(face);
		badgeLable.setTypeface(face);
		deviceIMEI.setTypeface(face);
		
		count_kick_starter.setTypeface(face);
		count_i_m_so_social.setTypeface(face);
		count_firing_things_up.setTypeface(face);
		count_driveaholic.setTypeface(face);
		count_knight_rider.setTypeface(face);
		count_traffic_crawler.setTypeface(face);
		count_highwayman.setTypeface(face);
		count_leadfoot.setTypeface(face);
		count_easy_rider.setTypeface(face);
		
		// Counters start hidden and are shown one by one in responseActionGetBadges, so a badge
		// the server does not return keeps its counter hidden.
		count_kick_starter.setVisibility(View.INVISIBLE);
		count_i_m_so_social.setVisibility(View.INVISIBLE);
		count_firing_things_up.setVisibility(View.INVISIBLE);
		count_driveaholic.setVisibility(View.INVISIBLE);
		count_knight_rider.setVisibility(View.INVISIBLE);
		count_traffic_crawler.setVisibility(View.INVISIBLE);
		count_highwayman.setVisibility(View.INVISIBLE);
		count_leadfoot.setVisibility(View.INVISIBLE);
		count_easy_rider.setVisibility(View.INVISIBLE);
		
		//making server call to get the response
        RequestParameter param = new RequestParameter();
        // The request carries only the device id; the server answers with one entry per badge
        // earned by that device.
        param.setDevId(ZENE.deviceID);
        String requestName = "getBadges";
        
        // A new dialog is stored in the shared ZENE field so that responseActionGetBadges can find
        // it and dismiss it when the reply arrives.
        ZENE.zeneProgress= new ProgressDialog(ZENE.act);
        ZENE.zeneProgress.setMessage("loading ....");
        // Not cancelable, so the screen stays blocked until either the offline branch below or the
        // response handler dismisses it.
        ZENE.zeneProgress.setCancelable(false);
        ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ZENE.zeneProgress.show();
        
        // When offline no request is sent and no reply will ever come, so the spinner has to be
        // dismissed here or it would stay on screen.
        if(General.isOnline(getActivity())){
        	mServerRequest.sendRequest(param, requestName);
        }else{
        	if(ZENE.zeneProgress!=null && ZENE.zeneProgress.isShowing()){
        		ZENE.zeneProgress.dismiss();
    		}
        	Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
		
		// Each of the nine badges gets the same pair of listeners: a touch listener for pressed
		// feedback and a click listener that opens the share dialog for that badge.
		img_driveaholic.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shades the icon background; both ACTION_UP and ACTION_CANCEL clear
				// it, so a finger dragged off the view does not leave it shaded.
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        // Returning false leaves the event unconsumed, so the view's normal click handling
	        // still runs and the click listener below fires on release.
	        return false;
			}
		});
		img_driveaholic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The enum constant picks the title, message, id and URL shown by the dialog; the
            	// count is looked up inside showShareDialog.
            	showShareDialog(General.Badge.DRIVEAHOLIC);
            }
        });
		img_easy_rider.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_easy_rider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.EASY_RIDER);
            }
        });
		img_firing_things_up.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_firing_things_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.FIRING_THINGS_UP);
            }
        });
		img_highwayman.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_highwayman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.HIGHWAY_MAN);
            }
        });
		img_i_m_so_social.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_i_m_so_social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.I_M_SO_SOCIAL);
            }
        });
		img_kick_starter.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_kick_starter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.KICK_STARTER);
            }
        });
		
		img_knight_rider.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_knight_rider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.KNIGHT_RIDER);
            }
        });
		img_leadfoot.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_leadfoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.LEADFOOT);
            }
        });
		img_traffic_crawler.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                v.setBackgroundResource(R.color.VeryLightGrey);
	                break;
	            case MotionEvent.ACTION_UP:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                v.setBackgroundResource(R.color.Transparent_bg);
	                break;
	            default:
	                break;
	        }
	        return false;
			}
		});
		img_traffic_crawler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showShareDialog(General.Badge.TRAFFIC_CRAWLER);
            }
        });
		
		// These two rows and the traffic-crawler cell are hidden, so those badge views are built
		// and wired up but not shown.
		LinearLayout llBadge5 = (LinearLayout)rootView.findViewById(R.id.llbadge5);
		LinearLayout llBadge4 = (LinearLayout)rootView.findViewById(R.id.llbadge4);
		RelativeLayout rlTrafficCrawler = (RelativeLayout)rootView.findViewById(R.id.rlTrafficCrawler);
		// GONE removes the rows from layout so the remaining rows close up the space, while
		// INVISIBLE on rlTrafficCrawler keeps its space in its row.
		llBadge5.setVisibility(View.GONE);
		llBadge4.setVisibility(View.GONE);
		rlTrafficCrawler.setVisibility(View.INVISIBLE);
		
		return rootView;
	}
	
	/**
	 * Builds and shows the share dialog for one badge from the enum's metadata and the count
	 * currently shown in that badge's text view.
	 */
	private void showShareDialog(Badge type){
		String title = type.getTitle();
		String desc = type.getMsg();
		int id = type.getId();
		String url = type.getUrl();
		
		// Stays 0 unless the matching counter holds a positive number; for example, if
		// count_leadfoot shows "4", the LEADFOOT branch sets badgeCount to 4.
		int badgeCount = 0;
		// The id returned by getId is compared with enum ordinals, so this lookup depends on each
		// Badge's id matching its ordinal position.
		if(id==Badge.KNIGHT_RIDER.ordinal()){
			// The text parsed here was set from the server's badge count in
			// responseActionGetBadges.
			if(Integer.parseInt(count_knight_rider.getText().toString())>0){
				badgeCount = Integer.parseInt(count_knight_rider.getText().toString());
			}
		}else if(id==Badge.LEADFOOT.ordinal()){
			if(Integer.parseInt(count_leadfoot.getText().toString())>0){
				badgeCount = Integer.parseInt(count_leadfoot.getText().toString());
			}
		}else if(id==Badge.TRAFFIC_CRAWLER.ordinal()){
			if(Integer.parseInt(count_traffic_crawler.getText().toString())>0){
				badgeCount = Integer.parseInt(count_traffic_crawler.getText().toString());
			}
		}else if(id==Badge.DRIVEAHOLIC.ordinal()){
			if(Integer.parseInt(count_driveaholic.getText().toString())>0){
				badgeCount = Integer.parseInt(count_driveaholic.getText().toString());
			}
		}else if(id==Badge.EASY_RIDER.ordinal()){
			if(Integer.parseInt(count_easy_rider.getText().toString())>0){
				badgeCount = Integer.parseInt(count_easy_rider.getText().toString());
			}
		}else if(id==Badge.FIRING_THINGS_UP.ordinal()){
			if(Integer.parseInt(count_firing_things_up.getText().toString())>0){
				badgeCount = Integer.parseInt(count_firing_things_up.getText().toString());
			}
		}else if(id==Badge.HIGHWAY_MAN.ordinal()){
			if(Integer.parseInt(count_highwayman.getText().toString())>0){
				badgeCount = Integer.parseInt(count_highwayman.getText().toString());
			}
		}else if(id==Badge.I_M_SO_SOCIAL.ordinal()){
			if(Integer.parseInt(count_i_m_so_social.getText().toString())>0){
				badgeCount = Integer.parseInt(count_i_m_so_social.getText().toString());
			}
		}else if(id==Badge.KICK_STARTER.ordinal()){
			if(Integer.parseInt(count_kick_starter.getText().toString())>0){
				badgeCount = Integer.parseInt(count_kick_starter.getText().toString());
			}
		}
		
		// All values reach the dialog through its arguments Bundle under the keys title, desc, id,
		// url and badgeCount, so any key renamed here must also change where the dialog reads it.
		DialogFragment dialog = new ShareDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		bundle.putInt("id", id);
		bundle.putString("url", url);
		bundle.putInt("badgeCount", badgeCount);
		dialog.setArguments(bundle);
		// Uses the activity's framework FragmentManager, matching the android.app.DialogFragment
		// type used here.
		dialog.show(getActivity().getFragmentManager(), "ShareDialogFragment");
	}
	
	/**
	 * Handles the getBadges reply: it closes the spinner, fills in the car profile, refreshes the
	 * device code, and then updates each returned badge.
	 */
	private void responseActionGetBadges(String response){
		
		//dismiss the zeneprogress dialog
		if(ZENE.zeneProgress!=null && ZENE.zeneProgress.isShowing()){
			ZENE.zeneProgress.dismiss();
		}
		//get the cached response of getVehicleProfile function
		Cache cache = ServerCommVolley.getInstance().getRequestQueue().getCache();
        // Reads the raw body of an earlier getVehicleProfile response from Volley's cache by its
        // URL; on a cache miss the car name, details and VIN views are left unchanged.
        Cache.Entry entryCarName = cache.get(Constant.url+"/getVehicleProfile");
        if(entryCarName != null){
            try {
            	// Cached entries hold raw bytes, so they are decoded as UTF-8 before Gson parses
            	// them into a ResponseParameter.
            	String data = new String(entryCarName.data, "UTF-8");
                Log.i("mmmm", data);
                ResponseParameter mResponseParameter = ZENE.mGson.fromJson(data, ResponseParameter.class);
	        	carName.setText(mResponseParameter.getModel());
	        	carName.setAllCaps(true);
	        	// Brand, type and year are joined with slashes, for example "Brand/Sedan/2015"
	        	// when those three fields hold those values.
	        	carBrandTypeYear.setText(mResponseParameter.getBrandName()+"/"+mResponseParameter.getType()+"/"+mResponseParameter.getYear());
	        	// When the profile has no VIN the view is removed from the layout instead of being
	        	// left empty.
	        	if(mResponseParameter.getVin()!=null){
	        		vinNo.setText(mResponseParameter.getVin());
	        	}else{
	        		vinNo.setVisibility(View.GONE);
	        	}
            } catch (Exception e) {
                // A decoding or parsing failure only skips the profile fields; the badge handling
                // below still runs.
                e.printStackTrace();
            }
        }
		
		// Repeats the lookup done in onCreateView so the device code is shown again once the reply
		// has arrived.
		String imei = null;
		if(mgeneral.fileExists(ZENE.act, FILE_IMEI)){
			imei = mgeneral.getData(FILE_IMEI, ZENE.act);
		}else{
			Toast.makeText(ZENE.act, R.string.general_failure, Toast.LENGTH_LONG).show();
		}
		deviceIMEI.setText("Smart Code: "+imei);
		
		// The reply is expected to be a JSON array, each element carrying a badge id and count as
		// strings.
		ResponseParameter[] mResponseParameter = ZENE.mGson.fromJson(response, ResponseParameter[].class);
		int badgeEntries = mResponseParameter.length;
		// Shows how many entries came back, not the sum of their counts: three entries with counts
		// 2, 5 and 1 display "Badge Count: 3".
		totalBadgeCount.setText("Badge Count: "+badgeEntries);
		if(badgeEntries>0){
			// Entries are matched one by one; an id that matches no branch is skipped, and if two
			// entries share an id the later one overwrites the earlier one's text.
			for(int j=0;j<mResponseParameter.length;j++){
				Log.i("Badge ID", ""+mResponseParameter[j].getBadgeId());
				Log.i("Badge Count", ""+mResponseParameter[j].getBadgeCount());
				// The id string is parsed to an int and compared with the enum ordinal, so an
				// entry with id equal to KNIGHT_RIDER's ordinal updates the knight rider views.
				if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.KNIGHT_RIDER.ordinal()){
					img_knight_rider.setImageResource(R.mipmap.ic_knight_rider);
					// The count goes in as text exactly as received, and showShareDialog later
					// parses it back with Integer.parseInt.
					count_knight_rider.setText(mResponseParameter[j].getBadgeCount());
					count_knight_rider.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.LEADFOOT.ordinal()){
					img_leadfoot.setImageResource(R.mipmap.ic_so_social);
					count_leadfoot.setText(mResponseParameter[j].getBadgeCount());
					count_leadfoot.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.TRAFFIC_CRAWLER.ordinal()){
					img_traffic_crawler.setImageResource(R.mipmap.ic_so_social);
					count_traffic_crawler.setText(mResponseParameter[j].getBadgeCount());
					count_traffic_crawler.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.DRIVEAHOLIC.ordinal()){
					img_driveaholic.setImageResource(R.mipmap.ic_driveaholic);
					count_driveaholic.setText(mResponseParameter[j].getBadgeCount());
					count_driveaholic.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.EASY_RIDER.ordinal()){
					img_easy_rider.setImageResource(R.mipmap.ic_so_social);
					count_easy_rider.setText(mResponseParameter[j].getBadgeCount());
					count_easy_rider.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.FIRING_THINGS_UP.ordinal()){
					img_firing_things_up.setImageResource(R.mipmap.ic_firing_things_up);
					count_firing_things_up.setText(mResponseParameter[j].getBadgeCount());
					count_firing_things_up.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.HIGHWAY_MAN.ordinal()){
					img_highwayman.setImageResource(R.mipmap.ic_highway_man);
					count_highwayman.setText(mResponseParameter[j].getBadgeCount());
					count_highwayman.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.I_M_SO_SOCIAL.ordinal()){
					img_i_m_so_social.setImageResource(R.mipmap.ic_so_social);
					count_i_m_so_social.setText(mResponseParameter[j].getBadgeCount());
					count_i_m_so_social.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(mResponseParameter[j].getBadgeId())==Badge.KICK_STARTER.ordinal()){
					img_kick_starter.setImageResource(R.mipmap.ic_kick_starter);
					count_kick_starter.setText(mResponseParameter[j].getBadgeCount());
					count_kick_starter.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Runs each time the fragment becomes visible again, so the drawer highlight and title follow
	 * this screen when the user returns to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Checks and scrolls to drawer entry 0 and uses the first navigation title, which ties
		// this screen to the first menu position.
		ZENE.mDrawerList.setItemChecked(0, true);
		ZENE.mDrawerList.setSelection(0);
		ZENE.act.setTitle(ZENE.navMenuTitles[0]);
		ZENE.mDrawerLayout.closeDrawer(ZENE.mDrawerList);
		// Records this instance as the current fragment in the shared ZENE state.
		ZENE.fragment = this;
	}
	
	private Uri ResourceToUri(Context context, int resID) {
		  return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
		    context.getResources().getResourcePackageName(resID) + '/' +
		    context.getResources().getResourceTypeName(resID) + '/' +
		    context.getResources().getResourceEntryName(resID) );
		}
}
