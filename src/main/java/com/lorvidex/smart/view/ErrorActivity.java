/*
 * Full-screen error page that reads the starting intent's flags as an error code and picks its
 * message from that code. Code 0 means no internet, code 1 an outdated version and shows a button
 * that opens the app link, and code 2 outdated play services. Any other value leaves the layout's
 * default text. A touch listener swaps the update button's background while it is pressed. Back
 * sends the user to the home screen rather than to the previous screen.
 */
package com.lorvidex.smart.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ErrorActivity extends Activity{
	final int NO_INTERNET=0;
	final int VERSION_FAILURE=1;
	final int PLAY_SERVICES_FAILURE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		overridePendingTransition(R.animator.push_in_from_top, R.animator.puch_out_from_bottom);
		setContentView(R.layout.activity_err);
		
		TextView errMsg = (TextView) findViewById(R.id.txtErr);
		Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
		
		Typeface mface= Typeface.createFromAsset(getAssets(), "Fonts/varelaround-regular-webfont.ttf");
		errMsg.setTypeface(mface);
		btnUpdate.setTypeface(mface);
		btnUpdate.setVisibility(View.GONE);
		
		// The code travels in the intent flags themselves, so the sender must set exactly 0, 1 or
		// 2 with no other flag bits; an intent with no flags reads as 0.
		int mflag = getIntent().getFlags();
		if(mflag==NO_INTERNET){
			errMsg.setText(getResources().getString(R.string.no_internet));
		}
		else{
			if(mflag==VERSION_FAILURE){
				errMsg.setText(getResources().getString(R.string.version_failure));
				btnUpdate.setVisibility(View.VISIBLE);
			}
			else{
				if(mflag==PLAY_SERVICES_FAILURE)
					errMsg.setText(getResources().getString(R.string.google_play_services_outdated));
			}
		}		
		
		
		btnUpdate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// The background is cleared on ACTION_DOWN and restored on ACTION_UP or
				// ACTION_CANCEL, so a drag off the button still restores it.
				int mAction = event.getAction();
			    switch (mAction) {
			        case MotionEvent.ACTION_DOWN: {
			            v.setBackgroundResource(R.color.Transparent_bg);
			            break;
			        }
			        case MotionEvent.ACTION_CANCEL: {
			            v.setBackgroundResource(R.drawable.btn_trans_background);
			            break;
			        }
			        
			        case MotionEvent.ACTION_UP: {
			            v.setBackgroundResource(R.drawable.btn_trans_background);
			            break;
			        }
			    }
			    // Returning false leaves the event unconsumed, so the click listener below still
			    // fires after ACTION_UP.
			    return false;
			}
		});
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.app_link);
				Uri uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    // finish() ends this activity after handing off to the home screen.
	    finish();
	}	

}
