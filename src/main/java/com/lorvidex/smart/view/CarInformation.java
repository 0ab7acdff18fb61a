/*
 * Collects a vehicle's brand, model, type, fuel type, licence plate, year and dongle id, and
 * registers the vehicle with the server. The brand, make and type spinners cascade: each is filled
 * from a server reply, and picking an entry fetches the next list. Every request goes through
 * mServerRequest, and each reply comes back as a Message on carInfoHandler, which sends it to one
 * of four response methods. Index 0 of every list is a placeholder, so list position minus one is
 * the index into the parsed reply arrays. A successful save rewrites app.conf and opens ZENE in a
 * fresh task.
 */
package com.lorvidex.smart.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gcm.GCM;
import com.google.gson.Gson;
import com.lorvidex.smart.model.FileParameter;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerRequest;

import de.quist.app.errorreporter.ExceptionReporter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarInformation extends Activity {

	/**
	 * Name of the stored JSON file that parses as FileParameter; save reads the email from it, and
	 * a successful reply rewrites it.
	 */
	final String FILE_APP_CONF = "app.conf";
	Spinner brand;
	Spinner make;
	Spinner type;
	TextView errorMsg;
	EditText txtlicplate, txtyear;
	RelativeLayout rllicplate, rlyear;
	String jsonRequestString;
	/**
	 * Backing lists of the three spinner adapters. Each keeps a placeholder at index 0, so a real
	 * entry at position p matches reply array index p - 1.
	 */
	List<String> brandValues;
	List<String> makeValues;
	List<String> typeValues;
	/**
	 * Set by the brand listener from rspBrand, and sent again with the model name when types are
	 * requested.
	 */
	String brandID;
	String stringResponseBrand;
	String stringResponseMakeType;
	/**
	 * Parsed brands reply, kept so the brand listener can look up the id of the chosen position.
	 */
	ResponseParameter[] rspBrand;
	/**
	 * Parsed types reply, kept so save can read the maximum mileage of the chosen type.
	 */
	ResponseParameter[] rspMakeType;
	ProgressBar mProgressBar;
	ArrayAdapter<String> dataAdapterBrand;
	ArrayAdapter<String> dataAdapterMake;
	ArrayAdapter<String> dataAdapterType;
	Gson mGson = new Gson();
	General mgeneral = new General();
	Activity act = null;
	/**
	 * Fuel spinner position, 0 until a real entry is picked; save sends it minus one.
	 */
	Integer fuelType = 0;
	ServerRequest mServerRequest = null;
	Handler carInfoHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ExceptionReporter.register(this);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		setContentView(R.layout.activity_car_info_final);
		act = this;
		// Bound to the main looper, so the response methods, which touch views, run on the UI
		// thread whichever thread posts the reply. The message's what is matched against
		// CarScreenRequestType ordinals, and obj is taken as the raw JSON text; any other what
		// value is ignored.
		carInfoHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				String response = (String) inputMessage.obj;
				int type = inputMessage.what;
				if (type == General.CarScreenRequestType.getBrands.ordinal())
					responseActionBrands(response);
				else if (type == General.CarScreenRequestType.getModel.ordinal())
					responseActionModel(response);
				else if (type == General.CarScreenRequestType.getModelType.ordinal())
					responseActionModelType(response);
				else if (type == General.CarScreenRequestType.createVehicle.ordinal())
					responseActionSave(response);
			}
		};
		// Created after the handler, because the handler is passed in here.
		mServerRequest = new ServerRequest(act, carInfoHandler);

		brand = (Spinner) findViewById(R.id.spBrand);
		make = (Spinner) findViewById(R.id.spMake);
		type = (Spinner) findViewById(R.id.spType);
		txtlicplate = (EditText) findViewById(R.id.editLicPlate);
		txtyear = (EditText) findViewById(R.id.editYear);
		Button save = (Button) findViewById(R.id.btnCarInfoDone);
		errorMsg = (TextView) findViewById(R.id.errorMsgCar);
		rllicplate = (RelativeLayout) findViewById(R.id.rlLicPlate);
		rlyear = (RelativeLayout) findViewById(R.id.rlyear);
		// The font is loaded here for the fixed views; each updateSpinners method loads its own
		// copy for the adapters.
		Typeface face = Typeface.createFromAsset(getAssets(),
				"Fonts/varelaround-regular-webfont.ttf");
		txtlicplate.setTypeface(face);
		txtlicplate.setTypeface(face);
		txtyear.setTypeface(face);
		save.setTypeface(face);

		errorMsg.setTypeface(face);
		errorMsg.setVisibility(View.INVISIBLE);

		TextView txtterms = (TextView) findViewById(R.id.txtTerms);
		txtterms.setTypeface(face);
		txtterms.setMovementMethod(LinkMovementMethod.getInstance());

		mProgressBar = (ProgressBar) findViewById(R.id.progressBarCar);
		mProgressBar.setVisibility(View.INVISIBLE);

		// Placeholder entries so the spinners show a hint before any data arrives.
		brandValues = new ArrayList<String>();
		brandValues.add("Brand");

		makeValues = new ArrayList<String>();
		makeValues.add("Make");

		typeValues = new ArrayList<String>();
		typeValues.add("Type");

		// The brand and make listeners skip position 0, so the placeholder selection sends no
		// request. The type spinner has no listener; its position is only read by save.
		brand.setOnItemSelectedListener(new CustomOnItemSelectedListenerBrands());
		make.setOnItemSelectedListener(new CustomOnItemSelectedListenerMake());
		updateSpinners();

		Spinner spFuelType = (Spinner) findViewById(R.id.spFuelType);
		
		ArrayList<String> fuelTypeValues = new ArrayList<String>();
		fuelTypeValues.add("Fuel Type");
		fuelTypeValues.add("Petrol");
		fuelTypeValues.add("Diesel");
		fuelTypeValues.add("CNG");
		fuelTypeValues.add("LPG");
		
		// Subclassed only to apply the font to the closed view and to each dropdown row. The cast
		// to TextView relies on the standard simple_spinner_item layouts being a single TextView.
		ArrayAdapter<String> adapterFuelType = new ArrayAdapter<String>(CarInformation.this, android.R.layout.simple_spinner_item, fuelTypeValues) {
			
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
			
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}};
		
		adapterFuelType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFuelType.setAdapter(adapterFuelType);
		
		spFuelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder is ignored, so fuelType keeps the last real choice. For example,
				// picking Diesel (position 2) stores 2.
				if(position > 0)
					fuelType = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		// General.pDialog is a static field shared across screens. Each request replaces it, and
		// the response methods dismiss whichever dialog is current.
		General.pDialog = new ProgressDialog(CarInformation.this);
		General.pDialog.setMessage(act.getResources().getString(R.string.brand_fetch));
		General.pDialog.show();
		RequestParameter param = new RequestParameter();
		// Lists are reset before the brands request so the reply is appended after a single
		// placeholder.
		brandValues.clear();
		brandValues.add("Brands");
		makeValues.clear();
		makeValues.add("Make");
		typeValues.clear();
		typeValues.add("Type");
		String requestName = "getBrands";
		// When offline the request is never sent and no reply will dismiss the dialog, so it is
		// closed here.
		if (General.isOnline(act))
			mServerRequest.sendRequest(param, requestName);
		else {
			General.pDialog.dismiss();
			Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds all three adapters over the shared lists and attaches them. Later replies rebuild
	 * only the adapter whose list changed.
	 */
	public void updateSpinners() 
	{
		Typeface face = Typeface.createFromAsset(act.getAssets(), "Fonts/varelaround-regular-webfont.ttf");

		dataAdapterBrand = new ArrayAdapter<String>(CarInformation.this, android.R.layout.simple_spinner_item, brandValues) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
		};

		dataAdapterMake = new ArrayAdapter<String>(CarInformation.this, android.R.layout.simple_spinner_item, makeValues) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
		};

		dataAdapterType = new ArrayAdapter<String>(CarInformation.this,
				android.R.layout.simple_spinner_item, typeValues) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {

				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
		};

		dataAdapterBrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataAdapterMake.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brand.setAdapter(dataAdapterBrand);
		make.setAdapter(dataAdapterMake);
		type.setAdapter(dataAdapterType);
	}

	/**
	 * Rebuilds the brand adapter once responseActionBrands has filled brandValues.
	 */
	public void updateSpinnersBrands() 
	{
		Typeface face = Typeface.createFromAsset(act.getAssets(), "Fonts/varelaround-regular-webfont.ttf");

		dataAdapterBrand = new ArrayAdapter<String>(CarInformation.this, android.R.layout.simple_spinner_item, brandValues) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
		};
		dataAdapterBrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brand.setAdapter(dataAdapterBrand);
	}

	/**
	 * Rebuilds the make adapter over makeValues and enables the make spinner.
	 */
	public void updateSpinnersModel() 
	{

		Typeface face = Typeface.createFromAsset(act.getAssets(), "Fonts/varelaround-regular-webfont.ttf");

		dataAdapterMake = new ArrayAdapter<String>(CarInformation.this, android.R.layout.simple_spinner_item, makeValues) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
		};
		dataAdapterMake.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		make.setAdapter(dataAdapterMake);
		make.setEnabled(true);
	}

	/**
	 * Rebuilds the type adapter over typeValues.
	 */
	public void updateSpinnersType() 
	{
		Typeface face = Typeface.createFromAsset(act.getAssets(),"Fonts/varelaround-regular-webfont.ttf");

		dataAdapterType = new ArrayAdapter<String>(CarInformation.this, android.R.layout.simple_spinner_item, typeValues) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {

				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(face);
				return v;
			}
		};
		dataAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(dataAdapterType);
		make.setEnabled(true);
	}

	/**
	 * Keeps the parsed array in rspBrand and appends each brand name after the placeholder, so
	 * rspBrand[i] shows at position i + 1. If adding one element throws, a toast is shown and the
	 * loop moves on to the next element.
	 */
	private void responseActionBrands(String response) {
		stringResponseBrand = response;
		rspBrand = mGson.fromJson(stringResponseBrand, ResponseParameter[].class);
		for (int i = 0; i < rspBrand.length; i++) {
			try {
				brandValues.add(rspBrand[i].getBrandName());
			} catch (Exception e) {
				Toast.makeText(act, R.string.general_failure, Toast.LENGTH_LONG) .show();
				e.printStackTrace();
			}
		}
		updateSpinnersBrands();
		// Checked first because the dialog may already have been dismissed.
		if (General.pDialog.isShowing())
			General.pDialog.dismiss();
	}

	/**
	 * This reply is a plain JSON array of model names. Both the make list and the type list are
	 * reset, so picking a new brand also clears a type list left from an earlier model. Both
	 * adapters are then rebuilt.
	 */
	private void responseActionModel(String response) {
		String[] modelArray = mGson.fromJson(response, String[].class);
		makeValues.clear();
		makeValues.add("Make");
		typeValues.clear();
		typeValues.add("Type");
		for (int i = 0; i < modelArray.length; i++) {
			try {
				makeValues.add(modelArray[i]);
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), R.string.general_failure, Toast.LENGTH_SHORT) .show();
				e.printStackTrace();
			}
		}
		updateSpinnersModel();
		updateSpinnersType();
		if (General.pDialog.isShowing())
			General.pDialog.dismiss();
	}

	/**
	 * Stores the parsed types in rspMakeType and lists each one after the placeholder, so type
	 * position p matches rspMakeType[p - 1].
	 */
	private void responseActionModelType(String response) {
		stringResponseMakeType = response;
		rspMakeType = mGson.fromJson(stringResponseMakeType,ResponseParameter[].class);
		typeValues.clear();
		typeValues.add("Type");
		for (int i = 0; i < rspMakeType.length; i++) {
			try {
				typeValues.add(rspMakeType[i].getType());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), R.string.general_failure, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		updateSpinnersType();
		if (General.pDialog.isShowing())
			General.pDialog.dismiss();
	}

	/**
	 * Checks the fields in a fixed order and reports only the first failure: dongle id, the three
	 * spinners, licence plate, year present, year range, then fuel type. A createVehicle request
	 * is built and sent only when every check passes.
	 */
	public void save(View v) {
		EditText editLicplateValue = ((EditText) findViewById(R.id.editLicPlate));
		EditText editImei = ((EditText) findViewById(R.id.editImei));
		String licPlateValue = editLicplateValue.getText().toString();
		Spinner spFuelType = (Spinner) findViewById(R.id.spFuelType);
		
		if (editImei.getText().toString() != null && !editImei.getText().toString().isEmpty()) {
			// Position 0 is the placeholder, so all three spinners must be past it.
			if (brand.getSelectedItemPosition() != 0 && make.getSelectedItemPosition() != 0 && type.getSelectedItemPosition() != 0) {
				EditText edityearValue = ((EditText) findViewById(R.id.editYear));

				String yearValue = edityearValue.getText().toString();
				if (licPlateValue != null && !licPlateValue.isEmpty()) {
					if (yearValue != null && !yearValue.isEmpty()) {
						// The year must lie between 2008 and the current calendar year, inclusive.
						// For example, 2007 or next year shows err_year_range, and 2008 passes.
						if (!(Integer.parseInt(yearValue) < 2008 || Integer.parseInt(yearValue) > Calendar.getInstance().get(Calendar.YEAR))) {
							if(fuelType > 0){
								String brandValue = brand.getSelectedItem().toString();
								String makeValue = make.getSelectedItem().toString();
								String typeValue = type.getSelectedItem().toString();
								// Used when the chosen type's mileage can't be read or parsed. For
								// example, the type at position 2 reads rspMakeType[1], and the
								// default stays if that throws.
								Integer maxMileage = 25;

								try{
									maxMileage = Integer.valueOf(rspMakeType[type.getSelectedItemPosition()-1].getMaxMileage());
								}catch(Exception e){
									e.printStackTrace();
								}
								String eMail = null;
								// If app.conf is absent, a toast is shown but the request still
								// goes out, with a null email.
								if (mgeneral.fileExists(CarInformation.this, FILE_APP_CONF)) {
									String appConf = mgeneral.getData(FILE_APP_CONF,CarInformation.this);
									FileParameter mFileParameter = mGson .fromJson(appConf, FileParameter.class);
									String deviceId = mFileParameter.getDeviceID();
									eMail = mFileParameter.geteMailID();
								}
								else
									Toast.makeText(act, R.string.general_failure, Toast.LENGTH_LONG).show();

								// The progress bar stays visible until a reply hides it, or until
								// the offline branch below hides it.
								mProgressBar.setVisibility(View.VISIBLE);
								General.pDialog = new ProgressDialog(CarInformation.this);
								General.pDialog.setMessage(act.getResources().getString(R.string.please_wait));
								RequestParameter param = new RequestParameter();
								param.setDongleId(editImei.getText().toString());
								param.setEmailId(eMail);
								param.setLicencePlate(licPlateValue);
								param.setBrand(brandValue);
								param.setModel(makeValue);
								param.setType(typeValue);
								param.setYear(yearValue);
								param.setMaxMileage(maxMileage);
								// Sent zero-based without the placeholder: Petrol 0, Diesel 1, CNG
								// 2, LPG 3.
								param.setFuelType(fuelType-1);

								String requestName = "createVehicle";
								if (General.isOnline(act))
									mServerRequest.sendRequest(param, requestName);
								else {
									mProgressBar.setVisibility(View.INVISIBLE);
									Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
								}
							}else{
								errorMsg.setVisibility(View.VISIBLE);
								errorMsg.setText("Please Select Type of Fuel used in your Car..!!");
								// The spinner's selected view is the adapter's TextView, so it can
								// show the error icon and red text.
								TextView errorText = (TextView)spFuelType.getSelectedView();
								errorText.setError("");
								errorText.setTextColor(Color.RED);
							}
						} else {
							errorMsg.setVisibility(View.VISIBLE);
							errorMsg.setText(act.getResources().getString(R.string.err_year_range));
							txtyear.setError(act.getResources().getString(R.string.err_year_range));
						}
					} else {
						errorMsg.setVisibility(View.VISIBLE);
						errorMsg.setText(act.getResources().getString(R.string.err_year_null));
						txtyear.setError(act.getResources().getString(R.string.err_year_null));
					}
				} else {
					errorMsg.setVisibility(View.VISIBLE);
					errorMsg.setText(act.getResources().getString(R.string.err_licence_plate_null));
					txtlicplate.setError(act.getResources().getString(R.string.err_licence_plate_null));
				}
			} else {
				errorMsg.setVisibility(View.VISIBLE);
				// Only the first spinner still on its placeholder is flagged, in brand, make, type
				// order.
				if (brand.getSelectedItemPosition() == 0) {
					errorMsg.setText("Please select car brand.");
					TextView errorText = (TextView)brand.getSelectedView();
					errorText.setError("");
					errorText.setTextColor(Color.RED);
				} else if (make.getSelectedItemPosition() == 0) {
					errorMsg.setText("Please select car make");
					TextView errorText = (TextView)make.getSelectedView();
					errorText.setError("");
					errorText.setTextColor(Color.RED);
				} else if (type.getSelectedItemPosition() == 0) {
					errorMsg.setText("please select car type");
					TextView errorText = (TextView)type.getSelectedView();
					errorText.setError("");
					errorText.setTextColor(Color.RED);
				}
			}
		} else {
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText(act.getResources().getString(R.string.error_dongleIMEINumber_Empty));
			editImei.setError(act.getResources().getString(R.string.error_dongleIMEINumber_Empty));
		}

	}

	/**
	 * Requests the types for the chosen model, sending the brand id saved by the brand listener
	 * along with the model name. The reply is handled by responseActionModelType.
	 */
	public class CustomOnItemSelectedListenerMake implements AdapterView.OnItemSelectedListener {

		/**
		 * Position 0 is the placeholder and sends nothing.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (pos > 0) {
				String model = make.getSelectedItem().toString();
				General.pDialog = new ProgressDialog(CarInformation.this);
				General.pDialog.setMessage("Please Wait Getting Type for your Car Model");
				General.pDialog.show();
				RequestParameter param = new RequestParameter();
				param.setBrandId(brandID);
				param.setModel(model);
				String requestName = "getModelType";
				if (General.isOnline(act))
					mServerRequest.sendRequest(param, requestName);
				else {
					General.pDialog.dismiss();
					Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Maps the chosen brand position back to rspBrand to get its id, then requests that brand's
	 * models. For example, position 1 uses rspBrand[0].
	 */
	public class CustomOnItemSelectedListenerBrands implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (pos > 0) {
				brandID = rspBrand[pos - 1].getBrandId();
				General.pDialog = new ProgressDialog(CarInformation.this);
				General.pDialog.setMessage("Please Wait Getting Model for your CAR");
				General.pDialog.show();
				RequestParameter param = new RequestParameter();
				param.setBrandId(brandID);
				String requestName = "getModel";
				if (General.isOnline(act))
					mServerRequest.sendRequest(param, requestName);
				else {
					General.pDialog.dismiss();
					Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT) .show();
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Parses a single ResponseParameter and maps its code through General.ResponseCode.getVal. On
	 * success it starts the GCM check, stores the entered dongle id under IMEI_temp and rewrites
	 * app.conf. It then opens ZENE only if that write returns true. Any other code hides the
	 * dialog and progress bar and shows a message on errorMsg, and on most codes also on the
	 * dongle field.
	 */
	private void responseActionSave(String response) {

		System.out.println("Full Response :" + response);
		ResponseParameter mResponseParameter = mGson.fromJson(response, ResponseParameter.class);
		int responseCode = mResponseParameter.getRspCode();
		General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
		System.out.println("Response :" + responseCode);
		EditText editImei = ((EditText) findViewById(R.id.editImei));
		General mgeneral = new General();
		if (rsp == General.ResponseCode.General_Success) {		
			//Start GCM Registration
			new Thread(){ public void run(){
				// Runs on its own thread, alongside the rest of this method.
				GCM mGCM = new GCM();
				mGCM.gcmCheck(act);
			} }.start();

			String eMail = null, deviceId = null;
			if (mgeneral.fileExists(CarInformation.this, FILE_APP_CONF)) {
				String appConf = mgeneral.getData(FILE_APP_CONF,CarInformation.this);
				FileParameter mFileParameter = mGson .fromJson(appConf, FileParameter.class);
				eMail = mFileParameter.geteMailID();
				deviceId = mFileParameter.getDeviceID();
			}
			else
				Toast.makeText(act, R.string.general_failure, Toast.LENGTH_LONG) .show();

			// app.conf is rewritten with the same email and the new vehicle's device id, which ZENE
			// opens on, with the state set to the Dashboard ordinal stored as a string. If app.conf
			// was missing, the email is written as null.
			FileParameter mFileParameter = new FileParameter();
			mFileParameter.seteMailID(eMail);
			mFileParameter.setState(String.valueOf(General.State.Dashboard.ordinal()));
			mFileParameter.setDeviceID(mResponseParameter.getDevId());
			mgeneral.setData("IMEI_temp", editImei.getText().toString(), getApplicationContext());
			String jsonApp = mGson.toJson(mFileParameter);
			if (General.pDialog.isShowing())
				General.pDialog.dismiss();

			// When setData returns false, the screen stays as it is; the dialog has already been
			// dismissed above.
			if (mgeneral.setData(FILE_APP_CONF, jsonApp, CarInformation.this)) {
				String licPlateValue = ((EditText) findViewById(R.id.editLicPlate)).getText().toString();
				mProgressBar.setVisibility(View.INVISIBLE);
				Intent myIntent = new Intent(this, ZENE.class);
				// NEW_TASK together with CLEAR_TASK removes this screen and the rest of its task,
				// so pressing back in ZENE does not return here.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// The plate is read again from the field; the device id comes from this reply, not
				// from the stored file.
				myIntent.putExtra("lp", licPlateValue);
				myIntent.putExtra("devId", mResponseParameter.getDevId());
				
				
				startActivity(myIntent);
			}
		} else if (rsp == General.ResponseCode.DeviceIdInvalid) {
			if (General.pDialog.isShowing())
				General.pDialog.dismiss();
			mProgressBar.setVisibility(View.INVISIBLE);
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText(getResources().getString(R.string.dongle_imei_invalid));
			editImei.setError(getResources().getString(R.string.dongle_imei_invalid));
		} else if (rsp == General.ResponseCode.DeviceIdValidButRegisteredToOtherEmail) {
			if (General.pDialog.isShowing())
				General.pDialog.dismiss();
			mProgressBar.setVisibility(View.INVISIBLE);
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText(getResources().getString(R.string.dongle_imei_registered_to_other_email));
			editImei.setError(getResources().getString(R.string.dongle_imei_registered_to_other_email));
		} else if (rsp == General.ResponseCode.DeviceDeactivated) {
			if (General.pDialog.isShowing())
				General.pDialog.dismiss();
			mProgressBar.setVisibility(View.INVISIBLE);
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText(getResources().getString(R.string.dongle_imei_deactivated));
			editImei.setError(getResources().getString(R.string.dongle_imei_deactivated));
		} else if (rsp == General.ResponseCode.ReturningUser_ValidDeviceIDAndRegisteredToSameEmail) {
			if (General.pDialog.isShowing())
				General.pDialog.dismiss();
			mProgressBar.setVisibility(View.INVISIBLE);
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText("Smart Id is already registered with you.");
			editImei.setError("Smart Id is already registered with you.");
		} else {
			if (General.pDialog.isShowing())
				General.pDialog.dismiss();
			mProgressBar.setVisibility(View.INVISIBLE);
			errorMsg.setVisibility(View.VISIBLE);
			errorMsg.setText("Please check licence plate.");
		}

	}
}
