/*
 * Shows an error dialog that can't be cancelled, whose message and single button depend on the
 * errType integer read from the fragment arguments. Code 0 offers a retry that recreates the
 * hosting activity, code 1 offers a link to the app page, and code 2 only shows a message.
 * Dismissing the dialog finishes the activity.
 */
package com.lorvidex.smart.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ErrDialogFragment extends DialogFragment {

	final int NO_INTERNET=0;
	final int VERSION_FAILURE=1;
	final int PLAY_SERVICES_FAILURE=2;
	int errType;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	View view = getActivity().getLayoutInflater().inflate(R.layout.activity_err, null);
    	// Arguments must be set with an errType int before the dialog is shown; a missing key
    	// reads as 0 and is handled as no internet.
    	errType=getArguments().getInt("errType");
        
        AlertDialog.Builder ErrDialog  = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        
        ErrDialog.setView(view)
            .setCancelable(false);

        
        TextView errMsg = (TextView) view.findViewById(R.id.txtErr);
		Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		
		Typeface mface= Typeface.createFromAsset(getActivity().getAssets(), "Fonts/varelaround-regular-webfont.ttf");
		errMsg.setTypeface(mface);
		btnUpdate.setTypeface(mface);
		// INVISIBLE rather than GONE keeps the button's space in the layout; only codes 0 and 1
		// make it visible, so any other code leaves no usable button.
		btnUpdate.setVisibility(View.INVISIBLE);
		

		if(errType==NO_INTERNET){
			btnUpdate.setText(getResources().getString(R.string.try_again));
			btnUpdate.setVisibility(View.VISIBLE);
			errMsg.setText(getResources().getString(R.string.no_internet_app_start));
		}
		else{
			if(errType==VERSION_FAILURE){
				errMsg.setText(getResources().getString(R.string.version_failure));
				btnUpdate.setVisibility(View.VISIBLE);
			}
			else{
				if(errType==PLAY_SERVICES_FAILURE)
					errMsg.setText(getResources().getString(R.string.google_play_services_outdated));
			}
		}
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(errType==NO_INTERNET){
					getActivity().recreate();
				}
				else if(errType==VERSION_FAILURE){
					String url = getResources().getString(R.string.app_link);
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}
		});
        return ErrDialog.create();
    }
    
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	super.onDismiss(dialog);
    	// The null check covers a dismissal after the fragment has been detached from its
    	// activity.
    	if(getActivity()!=null)
    		getActivity().finish();
    }
 
}
