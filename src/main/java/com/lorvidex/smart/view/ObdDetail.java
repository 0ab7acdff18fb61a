/*
 * Shows the details of one diagnostic fault. onCreateView reads the fault ID, time, health type
 * and status from the arguments. It sets the header icon, label and colour for engine, coolant,
 * battery or service, and sends a getFault request. The reply arrives as a JSON string through a
 * main-looper Handler. responseActionGetFault parses it with Gson and fills in the title,
 * description and solution. The views and strings are static and shared between onCreateView and
 * that handler, so a reply writes into the most recently created view.
 */
package com.lorvidex.smart.view;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;

public class ObdDetail extends Fragment {

	static Gson mGson = new Gson();
	private static View rootView = null;
	/**
	 * Static fields, so they point at the views of the latest onCreateView, whichever instance ran
	 * it.
	 */
	static TextView txttitle, txtTime, txtDesc, txtSol;
	/**
	 * Kept from the arguments so the reply handler can show them alongside the server text.
	 */
	static String time = null, faultID = null;
	ServerRequest mServerRequest = null;
	Handler mOBDDetailHandler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}

		try {

			rootView = inflater.inflate(R.layout.activity_health_diagnostics, container, false);

		} catch (InflateException e) {
			e.printStackTrace();
		}

		// Bound to the main looper, so handling the reply, which updates views, runs on the UI
		// thread. The message's obj must be the response String.
		mOBDDetailHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				String response = (String) inputMessage.obj;
				responseActionGetFault(response);
			}
		};

		mServerRequest = new ServerRequest(ZENE.act, mOBDDetailHandler);
		
		txttitle = (TextView) rootView.findViewById(R.id.txtEngineLight);
		txtTime = (TextView) rootView.findViewById(R.id.txtEngineLightTime);
		TextView txtDetailLable = (TextView) rootView.findViewById(R.id.txtDiagnosticsLable);
		TextView txtSolLable = (TextView) rootView.findViewById(R.id.txtSolutionLable);

		txtDesc = (TextView) rootView.findViewById(R.id.txtDescription);
		txtSol = (TextView) rootView.findViewById(R.id.txtSol);
		
		TextView txtTypeLable = (TextView) rootView.findViewById(R.id.txtCodeLable);
		TextView txtTypeValue = (TextView) rootView.findViewById(R.id.txtCodeValue);
		ImageView typeIcon = (ImageView) rootView.findViewById(R.id.imgLeftEngine);
		ImageView typeIconBig = (ImageView) rootView.findViewById(R.id.imgSlider);
		RelativeLayout rlHeader = (RelativeLayout)rootView.findViewById(R.id.rlEngineLightView);
		
		Typeface face = ZENE.face;
		txttitle.setTypeface(face);
		txtTime.setTypeface(face);
		txtDetailLable.setTypeface(face);
		txtSolLable.setTypeface(face);

		txtTypeLable.setTypeface(face);
		txtTypeValue.setTypeface(face);
		
		txtSol.setTypeface(face);
		txtDesc.setTypeface(face);

		// Log.i rejects a null message, so a missing Fault ID throws here.
		faultID = getArguments().getString("Fault ID");
		Log.i("Fault ID", faultID);
		time = getArguments().getString("time");
		General.Health type = (General.Health) getArguments().getSerializable("type");
		Log.i("Time", time + " "+ type.ordinal());

		// The request carries the health type as its ordinal, so reordering General.Health changes
		// what the server receives.
		RequestParameter param = new RequestParameter();
		param.setFaultId(faultID);
		param.setIndex(type.ordinal());
		param.setDevId(ZENE.deviceID);

		final String requestName = "getFault";

		// When offline, only a toast is shown and no request is sent, so the title, description
		// and solution keep their layout text.
		if (General.isOnline(ZENE.act)) {
			mServerRequest.sendRequest(param, requestName);
		} else {
			Toast.makeText(ZENE.act, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}
		
		txtTypeValue.setText(faultID);
		
		if(type!=null){
	
			if(type.equals(General.Health.engine)){
				typeIcon.setImageResource(R.mipmap.ic_engine_white);
				txtTypeLable.setText(getResources().getString(R.string.engine_code));
				
				// A status above 0 gives a coloured header and a warning icon. A status of 0 or
				// less, or a missing status (read as 0), gives a gray header and the plain icon.
				// Engine and service share the light red colour.
				if(getArguments().getInt("status")>0){
					rlHeader.setBackgroundColor(getResources().getColor(R.color.light_red));
					typeIconBig.setBackgroundResource(R.mipmap.ic_engine_with_warning);
				}else{
					rlHeader.setBackgroundColor(Color.GRAY);
					typeIconBig.setBackgroundResource(R.mipmap.ic_engine);
				}
				
			}else if(type.equals(General.Health.coolant)){
				typeIcon.setImageResource(R.mipmap.ic_coolant_white);
				txtTypeLable.setText(getResources().getString(R.string.coolant_code));
				
				if(getArguments().getInt("status")>0){
					rlHeader.setBackgroundColor(getResources().getColor(R.color.coolant_dtc_color));
					typeIconBig.setBackgroundResource(R.mipmap.ic_coolant_with_warning);
				}else{
					rlHeader.setBackgroundColor(Color.GRAY);
					typeIconBig.setBackgroundResource(R.mipmap.ic_coolant);
				}
				
			}else if(type.equals(General.Health.battery)){
				typeIcon.setImageResource(R.mipmap.ic_battery_white);
				txtTypeLable.setText(getResources().getString(R.string.battery_code));
				
				if(getArguments().getInt("status")>0){
					rlHeader.setBackgroundColor(getResources().getColor(R.color.battery_dtc_color));
					typeIconBig.setBackgroundResource(R.mipmap.ic_battery_with_warning);
				}else{
					rlHeader.setBackgroundColor(Color.GRAY);
					typeIconBig.setBackgroundResource(R.mipmap.ic_battery);
				}
				
			}else if(type.equals(General.Health.services)){
				typeIcon.setImageResource(R.mipmap.ic_service_white);
				txtTypeLable.setText(getResources().getString(R.string.service_code));
				
				if(getArguments().getInt("status")>0){
					rlHeader.setBackgroundColor(getResources().getColor(R.color.light_red));
					typeIconBig.setBackgroundResource(R.mipmap.ic_service_with_warning);
				}else{
					rlHeader.setBackgroundColor(Color.GRAY);
					typeIconBig.setBackgroundResource(R.mipmap.ic_service);
				}
				
			}
		 }
		
		return rootView;
	}

	/**
	 * Expects JSON with title, brief and sol fields. A reply without sol throws at the replace
	 * below.
	 */
	private void responseActionGetFault(String response) {

		ResponseParameter mResponseParameter = mGson.fromJson(response,ResponseParameter.class);
		String title = mResponseParameter.getTitle();
		String breif = mResponseParameter.getBrief();
		String sol = mResponseParameter.getSol();
		txtTime.setText(time);
		txttitle.setText(title);
		txtDesc.setText(faultID + " - "+ breif);

		// Turns each literal backslash-n pair in the text into a real line break.
		sol = sol.replace("\\n", "\n");
		System.out.println("sol :" + sol);
		// Text after '@' is a phone number shown as a tel: link
		if (sol.indexOf('@') != -1) {
			// Splits at the first '@' only. For example, "Call us@123" gives "Call us at" followed
			// by a link to tel:123, and any later '@' stays in the number part.
			String first = sol.substring(0, sol.indexOf('@'));
			String sec = sol.substring(sol.indexOf('@') + 1);
			txtSol.setText(Html.fromHtml(first+ " at <a href='tel:"
					+ sec
					+ "'>"
					+ sec
					+ "</a>"));
			// Without LinkMovementMethod the tel: link would be shown but not respond to taps.
			txtSol.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			txtSol.setText(sol);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Replaces ZENE.fragment on each resume, as MapsFragment does with a TripsFragment.
		ZENE.fragment = new HealthDiagnosticsFragment(); 
	}

}
