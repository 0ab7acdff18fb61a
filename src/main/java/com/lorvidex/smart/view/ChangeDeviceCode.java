/*
 * Shows a form for entering a new dongle key and, on a button press, sends it with the current
 * device id to the server as a "changeDevice" request. The fragment keeps its root view in a field
 * across view creations and styles each text widget with the shared typeface held on ZENE.
 * ZENE.act and ZENE.deviceID are read when the button is pressed.
 */
package com.lorvidex.smart.view;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.util.ServerRequest;

public class ChangeDeviceCode extends Fragment{
	
	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView can still hold the view of an earlier onCreateView of this fragment, attached to
		// a container; it is detached from that parent here.
		if(rootView != null) {
		    ViewGroup parent = (ViewGroup) rootView.getParent();
		    if(parent != null)
		        parent.removeView(rootView);
		}
		try { 
			rootView = inflater.inflate(R.layout.activity_change_device_code, container, false); 
		} catch (InflateException e) {
		    e.printStackTrace();
		}
		Typeface face=ZENE.face;
		TextView change1 = (TextView) rootView.findViewById(R.id.change1);
		change1.setTypeface(face);
		
		TextView change2 = (TextView) rootView.findViewById(R.id.change2);
		change2.setTypeface(face);
		
		final EditText changedevice = (EditText) rootView.findViewById(R.id.editChangeDeviceCode);
		changedevice.setTypeface(face);
		
		Button btnchange = (Button) rootView.findViewById(R.id.btnChange);
		btnchange.setTypeface(face);
				
		btnchange.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// An empty field or the literal prompt text both count as no key and are rejected
				// with a toast; any other text is sent exactly as typed, without trimming.
				if(changedevice.getText().toString().isEmpty()||changedevice.getText().toString().equals("New Dongle Key"))
					Toast.makeText(ZENE.act,R.string.error_dongleIMEINumber_Empty, Toast.LENGTH_LONG).show();
				else{
					String newimei = changedevice.getText().toString();
					RequestParameter param=new RequestParameter();
					param.setDevId(ZENE.deviceID);
					param.setDongleId(newimei);
					final String requestName="changeDevice";
					// The second argument is null here, while the delete screen passes
					// ZENE.actZENEHandler.
					ServerRequest mServerRequest=new ServerRequest(ZENE.act, null);
					mServerRequest.sendRequest(param, requestName);
				}
					

			}
		});	
		
		return rootView;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume replaces the shared ZENE.fragment with a new SettingsFragment instance.
		ZENE.fragment = new SettingsFragment();
	}

}
