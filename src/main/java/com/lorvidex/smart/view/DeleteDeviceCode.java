/*
 * De-registers the device in three steps. The user types the dongle key and ticks a confirmation
 * box, and the key is compared with one read from a local file. Only on a match does a
 * "deRegDevice" request go to the server, carrying just the device id. Unlike the change screen,
 * the root view is inflated afresh on each onCreateView.
 */
package com.lorvidex.smart.view;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.util.ServerRequest;

public class DeleteDeviceCode extends Fragment {
	/**
	 * Name of the file, read through ZENE.mgeneral, that holds the key the typed text must match.
	 */
	final String FILE_IMEI = "IMEI_temp";
	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_delete_device_code,
				container, false);

		Typeface face = ZENE.face;
		TextView delete1 = (TextView) rootView.findViewById(R.id.delete1);
		delete1.setTypeface(face);

		final EditText deletedevice = (EditText) rootView
				.findViewById(R.id.editdeleteDeviceCode);
		deletedevice.setTypeface(face);

		Button btndelete = (Button) rootView.findViewById(R.id.btndelete);
		btndelete.setTypeface(face);
		
		final CheckBox cb = (CheckBox) rootView.findViewById(R.id.checkBox1);
		cb.setTypeface(face);

		btndelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One toast covers all three rejections: an empty field, an unticked box, or a
				// field that still holds its prompt text.
				if (deletedevice.getText().toString().isEmpty()||!cb.isChecked()
						|| deletedevice.getText().toString()
								.equals("Enter Dongle Key To De-Register"))
					Toast.makeText(ZENE.act, R.string.error_deactivatedevice,
							Toast.LENGTH_LONG).show();
				else {
					// If the file is missing, imei stays null, so the equals check below is false
					// and the invalid-key toast follows the failure toast.
					String imei = null;
					if(ZENE.mgeneral.fileExists(ZENE.act, FILE_IMEI)){
						imei = ZENE.mgeneral.getData(FILE_IMEI, ZENE.act);
					}
					else
						Toast.makeText(ZENE.act, R.string.general_failure, Toast.LENGTH_LONG).show();

					String deviceid = deletedevice.getText().toString();
					// The match is exact and case-sensitive; the typed key is only used for this
					// check and is not sent.
					if (deviceid.equals(imei)) {
						RequestParameter param = new RequestParameter();
						param.setDevId(ZENE.deviceID);

						final String requestName = "deRegDevice";
						ServerRequest mServerRequest = new ServerRequest(
								ZENE.act, ZENE.actZENEHandler);
						mServerRequest.sendRequest(param, requestName);
					} else {
						Toast.makeText(ZENE.act,
								R.string.dongle_imei_invalid,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		ZENE.fragment = new SettingsFragment();
	}

}
