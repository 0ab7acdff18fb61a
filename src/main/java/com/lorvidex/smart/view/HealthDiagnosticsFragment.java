/*
 * Shows a vehicle health screen with four categories (engine, coolant, battery, services), each
 * listing the fault entries the server returned. onResume shows a progress dialog and sends a
 * getHealth request covering the last 24 hours. Replies reach mHealthHandler on the main thread,
 * which routes them by Message.what to the response methods; these refill the static category
 * lists and redraw whichever category listtype names. onCreateView wires the tiles and buttons and
 * fills the header (warning icons, coolant temperature, battery icon, location, cost) from a
 * cached getHealthCount response. Tapping coolant requests one day of readings, which
 * responseCoolantData plots on the LineChart; the arrows move that day within the range from
 * creation to today. Every request shares the single progress dialog held in ZENE.zeneProgress,
 * and the reply handlers dismiss it.
 */
package com.lorvidex.smart.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.AddServiceListAdapter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.CustomMarkerView;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.HealthListAdapter;
import com.lorvidex.smart.util.ScListAdapter;
import com.lorvidex.smart.util.ServerCommVolley;
import com.lorvidex.smart.util.ServerRequest;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HealthDiagnosticsFragment extends Fragment {

    /**
     * Engine entries from the last getHealth reply. The list is static, so every instance of this
     * fragment shares it, and onDestroy empties it. responseactionGetDTC refills it and the engine
     * tile reads it.
     */
    static ArrayList<ResponseParameter> engineDTC = new ArrayList<ResponseParameter>();
    /**
     * Coolant entries, shared and cleared like engineDTC. The coolant tile and both arrow buttons
     * list it, but responseCoolantData never changes it.
     */
    static ArrayList<ResponseParameter> coolentDTC = new ArrayList<ResponseParameter>();
    /**
     * Battery entries, shared and cleared like engineDTC.
     */
    static ArrayList<ResponseParameter> batteryDTC = new ArrayList<ResponseParameter>();
    /**
     * Service entries. responseactionGetDTC sorts them by distance, and the Add Service OK button
     * adds and removes entries in place. Unlike the other three lists, onDestroy leaves this one
     * alone, so it outlives the fragment.
     */
    public static ArrayList<ResponseParameter> servicesDTC = new ArrayList<ResponseParameter>();
    /**
     * Stays null until a getServiceList response succeeds with at least one entry. After that, the
     * Add Service tap reuses it and sends no new request once this instance has built its dialog.
     */
    static ArrayList<ResponseParameter> serviceArrayList = null;

    /**
     * A static list view shared by every category; each tile handler swaps its adapter and toggles
     * it against txtMsg.
     */
    static ListView listDTC;
    /**
     * Decides which category responseactionGetDTC redraws. It is chosen from the arguments only
     * while null, so once a tile tap has set it, a recreated view keeps that choice.
     */
    General.Health listtype = null;
    ImageView wrngEngine, wrngServices, wrngbattery, wrngCoolent;
    TextView txtMsg, range;
    RelativeLayout chartView;
    LineChart chart;
    ImageView left = null;
    ImageView right = null;
    /**
     * Midnight of the day the chart shows. The coolant tile and responseactionGetDTC set it, and
     * the arrow handlers move it one day at a time.
     */
    Calendar cal = null;
    /**
     * Captured when this instance is created, time of day included. It is the upper bound for the
     * right arrow.
     */
    Calendar today = Calendar.getInstance();
    /**
     * The lower bound for the left arrow. It starts as the creation moment and is replaced by the
     * getHealth timestamp, which arrives in seconds and is stored in milliseconds.
     */
    Calendar creation = Calendar.getInstance();
    RelativeLayout llLowerCost, llLocation, rladdService, rlSelectCategory, rlTimePref;
    /**
     * Static so that the Add Service OK handler can write the running service cost to it, just as
     * the category buttons do.
     */
    public static TextView lableCostLowerRight;
    /**
     * Static; mAddressHandler writes the resolved location text into it.
     */
    static TextView lableLoc = null;
    Button btnFixIssue;
    TextView txtHelp, txtCoolantTemp;
    /**
     * The service category sent as zClass with getSCList. txtZCat sets it to true and
     * txtStandardCat sets it back to false.
     */
    boolean ZClass = false;
    /**
     * The time sent with getSCList, in milliseconds. Zero means "now": the first Fix tap replaces
     * it with the current time and keeps that value for later taps.
     */
    long timeInMilles = 0;
    /**
     * Extra charge for the Z category, read from the cached getHealthCount reply. Only txtZCat
     * adds it to the total.
     */
    float zClassCost = 0;
    Handler mHealthHandler = null, mAddressHandler = null;
    /**
     * Built in onCreateView. onResume sends through it, which works because the framework always
     * creates a fragment's view before resuming it.
     */
    ServerRequest mServerRequest = null;
    /**
     * Location from the cached health count. It is used to resolve the address label and is sent
     * as lat1/lng1 with getSCList.
     */
    static double currentLocLat = 0, currentLocLong = 0;


    /**
     * Inflates the layout, resolves the category once, then builds the two handlers and the
     * ServerRequest before wiring any listener that sends requests. Last, it fills the header from
     * the Volley cache and returns the inflated root.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_health, container,
                false);
        // The listType argument holds an ordinal of General.Health and is compared against each
        // constant in turn. Without arguments the engine list is the default.
        Bundle bundle = getArguments();
        if (listtype == null) {
            if (bundle != null) {
                if (bundle.getInt("listType") == General.Health.engine.ordinal()) {
                    listtype = General.Health.engine;
                } else if (bundle.getInt("listType") == General.Health.coolant.ordinal()) {
                    listtype = General.Health.coolant;
                } else if (bundle.getInt("listType") == General.Health.battery.ordinal()) {
                    listtype = General.Health.battery;
                } else if (bundle.getInt("listType") == General.Health.services.ordinal()) {
                    listtype = General.Health.services;
                    // for location turn on
                    if (ZENE.phoneLocState == null || ZENE.phoneLocState.isEmpty()) {

                        boolean st = ZENE.checkLocationService(ZENE.act);

                        if (st) {

                            Log.d("sty", "styr");
                            Log.d("sty", "rfr");

                        }
                    }
                }
            } else {
                listtype = General.Health.engine;
            }
        }

        Log.i("s", "" + listtype.ordinal());

        // Bound to the main looper so the response methods can touch views. Message.what carries a
        // HealthRequestType ordinal and obj the raw reply string; any other type is ignored.
        mHealthHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message inputMessage) {
                String response = (String) inputMessage.obj;
                int type = inputMessage.what;
                if (type == General.HealthRequestType.getHealth.ordinal()) {
                    responseactionGetDTC(response);
                } else if (type == General.HealthRequestType.getSCList.ordinal()) {
                    responseactionGetSCList(response);
                } else if (type == General.HealthRequestType.getServiceList.ordinal()) {
                    responseactionGetServiceList(response);
                } else if (type == General.HealthRequestType.getCoolantData.ordinal()) {
                    responseCoolantData(response);
                }
            }
        };
        // Receives mHealthHandler. handleMessage above routes the four request names used in this
        // class (getHealth, getSCList, getServiceList, getCoolantData) by ordinal.
        mServerRequest = new ServerRequest(ZENE.act, mHealthHandler);

        // Message.obj carries a ResponseParameter whose address is ';'-separated. The title is the
        // second comma piece of the first segment, or that whole segment when it has no comma.
        // Example: "12, Main Rd;City;State" gives "My Location:  Main Rd, City, State". The space
        // after the comma stays because split does not trim. Empty segments are kept, so there are
        // always three.
        mAddressHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message inputMessage) {
                ResponseParameter rsp = (ResponseParameter) inputMessage.obj;
                String[] address1 = rsp.getAddress().split(";", -1);
                String title = null;
                if (address1.length >= 1) {
                    if (address1[0].indexOf(",") != -1) {
                        String[] addressLine2 = address1[0].split(",");
                        title = addressLine2[1];
                    } else {
                        title = address1[0];
                    }
                }
                lableLoc.setText("My Location: " + title + ", " + address1[1]
                        + ", " + address1[2]);
            }
        };


        listDTC = (ListView) rootView.findViewById(R.id.listDTC);
        TextView txtEngins = (TextView) rootView.findViewById(R.id.txtEngins);
        TextView txtCoolant = (TextView) rootView.findViewById(R.id.txtCoolant);
        TextView txtBattery = (TextView) rootView.findViewById(R.id.txtBattery);
        TextView txtService = (TextView) rootView.findViewById(R.id.txtService);

        wrngServices = (ImageView) rootView.findViewById(R.id.imgWarnigService);
        wrngbattery = (ImageView) rootView.findViewById(R.id.imgWarnigBattery);
        wrngCoolent = (ImageView) rootView.findViewById(R.id.imgWarnigCoolent);
        wrngEngine = (ImageView) rootView.findViewById(R.id.imgWarnig);
        txtMsg = (TextView) rootView.findViewById(R.id.txtMsg);

        // The arrows step the coolant chart back and forward by one day.
        left = (ImageView) rootView.findViewById(R.id.imgleft);
        right = (ImageView) rootView.findViewById(R.id.imgright);
        // Steps back one day only while cal is still after creation. Each step asks for a 24-hour
        // window from the new midnight and turns the right arrow active again, since a later day
        // now exists.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // creation is a moment of a day, not that day's midnight, so the first day can
                // still be reached. Example: creation at 10:00 on day D, cal at midnight of D+1 is
                // later, so the tap moves cal to midnight of D. The next tap finds midnight of D
                // earlier than 10:00 of D and is refused.
                if (cal.getTimeInMillis() > creation.getTimeInMillis()) {

                    cal.add(Calendar.DATE, -1);
                    ZENE.zeneProgress = new ProgressDialog(ZENE.act);
                    ZENE.zeneProgress.setMessage("loading graph....");
                    ZENE.zeneProgress.setCancelable(false);
                    ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ZENE.zeneProgress.show();
                    RequestParameter param = new RequestParameter();
                    param.setDevId(ZENE.deviceID);
                    right.setImageResource(R.mipmap.ic_nav_right);
                    // Shown as day/month/year with the weekday in brackets. One is added to the
                    // month because Calendar months count from zero.
                    range.setText(cal.get(Calendar.DATE) + "/"
                            + (cal.get(Calendar.MONTH) + 1) + "/"
                            + cal.get(Calendar.YEAR) + " ("
                            + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                    param.setFrom(cal.getTimeInMillis() / 1000);
                    // The window is one day in seconds: to = from + 86400.
                    param.setTo(param.getFrom() + 86400);
                    String requestName = "getCoolantData";
                    // Offline, the progress dialog is dismissed at once and a toast shown. The
                    // list below is still refreshed.
                    if (General.isOnline(ZENE.act)) {
                        mServerRequest.sendRequest(param, requestName);
                    } else {
                        ZENE.zeneProgress.dismiss();
                        Toast.makeText(ZENE.act, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                    // The new day's request never alters coolentDTC, because responseCoolantData
                    // only redraws the chart. The list therefore shows what getHealth last
                    // delivered.
                    listDTC.setVisibility(View.VISIBLE);
                    if (coolentDTC == null || coolentDTC.size() == 0) {
                        listDTC.setVisibility(View.GONE);
                        txtMsg.setVisibility(View.VISIBLE);
                        txtMsg.setText(ZENE.act.getResources().getString(R.string.no_coolent_dtc));
                    } else {
                        txtMsg.setVisibility(View.GONE);
                        llLowerCost.setVisibility(View.GONE);
                        llLocation.setVisibility(View.GONE);
                        txtHelp.setVisibility(View.GONE);
                        btnFixIssue.setVisibility(View.GONE);
                        rladdService.setVisibility(View.GONE);
                        rlSelectCategory.setVisibility(View.GONE);
                        rlTimePref.setVisibility(View.GONE);
                        listtype = General.Health.coolant;
                        HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, coolentDTC, listtype);
                        listDTC.setAdapter(listadapter);
                    }
                } else {
                    left.setImageResource(R.mipmap.ic_nav_left_deact);
                    Toast.makeText(ZENE.act, "No data beyond this point.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Moves one day forward first, then checks the bound. The step is undone when the new
        // midnight is not before the moment today was captured.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cal.add(Calendar.DATE, 1);

                // cal sits at midnight while today keeps its time of day. Example: from midnight
                // of yesterday, one step gives midnight of today, which is earlier than now, so it
                // is accepted and the arrow greys out. One more tap gives tomorrow's midnight and
                // is refused.
                if (cal.getTimeInMillis() < today.getTimeInMillis()) {

                    ZENE.zeneProgress = new ProgressDialog(ZENE.act);
                    ZENE.zeneProgress.setMessage("loading graph....");
                    ZENE.zeneProgress.setCancelable(false);
                    ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ZENE.zeneProgress.show();
                    RequestParameter param = new RequestParameter();
                    param.setDevId(ZENE.deviceID);
                    range.setText(cal.get(Calendar.DATE) + "/"
                            + (cal.get(Calendar.MONTH) + 1) + "/"
                            + cal.get(Calendar.YEAR) + " ("
                            + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                    param.setFrom(cal.getTimeInMillis() / 1000);
                    param.setTo(param.getFrom() + 86400);

                    // The arrow greys out when it lands on today's date.
                    if (cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                            && cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                        right.setImageResource(R.mipmap.ic_nav_right_deact);
                    }
                    String requestName = "getCoolantData";
                    if (General.isOnline(ZENE.act)) {
                        mServerRequest.sendRequest(param, requestName);
                    } else {
                        ZENE.zeneProgress.dismiss();
                        Toast.makeText(ZENE.act, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                    listDTC.setVisibility(View.VISIBLE);
                    if (coolentDTC == null || coolentDTC.size() == 0) {
                        listDTC.setVisibility(View.GONE);
                        txtMsg.setVisibility(View.VISIBLE);
                        txtMsg.setText(ZENE.act.getResources().getString(R.string.no_coolent_dtc));
                    } else {
                        txtMsg.setVisibility(View.GONE);
                        llLowerCost.setVisibility(View.GONE);
                        llLocation.setVisibility(View.GONE);
                        txtHelp.setVisibility(View.GONE);
                        btnFixIssue.setVisibility(View.GONE);
                        rladdService.setVisibility(View.GONE);
                        rlSelectCategory.setVisibility(View.GONE);
                        rlTimePref.setVisibility(View.GONE);
                        listtype = General.Health.coolant;
                        HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, coolentDTC, listtype);
                        listDTC.setAdapter(listadapter);
                    }
                } else {
                    // Undoes the advance above so cal stays on the day still shown.
                    cal.add(Calendar.DATE, -1);
                    Toast.makeText(ZENE.act, "Your already on today's date.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The warning icons and message start hidden; only the cached counts below show the icons.
        wrngEngine.setVisibility(View.GONE);
        wrngCoolent.setVisibility(View.GONE);
        wrngbattery.setVisibility(View.GONE);
        wrngServices.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);

        // Assigned after the arrow listeners were created. Those listeners read the fields only
        // when tapped, by which time they are set.
        llLowerCost = (RelativeLayout) rootView.findViewById(R.id.llCostLower);
        llLocation = (RelativeLayout) rootView.findViewById(R.id.llLocation);
        txtHelp = (TextView) rootView.findViewById(R.id.txtHelp);
        btnFixIssue = (Button) rootView.findViewById(R.id.btnFixIssue);

        TextView lableCostLower = (TextView) llLowerCost.findViewById(R.id.lableCostLower);
        lableCostLowerRight = (TextView) llLowerCost.findViewById(R.id.lableCostLowerRight);
        lableLoc = (TextView) llLocation.findViewById(R.id.lableLocation);
        TextView txtLocChange = (TextView) rootView.findViewById(R.id.lableLocChange);
        TextView txtAddServices = (TextView) rootView.findViewById(R.id.txtAddService);

        rladdService = (RelativeLayout) rootView.findViewById(R.id.rlAddService);
        rlSelectCategory = (RelativeLayout) rootView.findViewById(R.id.rlCategorySelection);
        rlTimePref = (RelativeLayout) rootView.findViewById(R.id.rlTimeSelection);

        TextView txtZCat = (TextView) rootView.findViewById(R.id.txtZClassCat);
        TextView txtTimeImmediate = (TextView) rootView.findViewById(R.id.txtTimeImmediate);
        TextView txtStandardCat = (TextView) rootView.findViewById(R.id.txtStandardCat);
        TextView txtTimeSelect = (TextView) rootView.findViewById(R.id.txtTimeSelectTime);
        TextView txtSelectCategory = (TextView) rootView.findViewById(R.id.txtSelectCategory);
        TextView txtSelectTime = (TextView) rootView.findViewById(R.id.txtSelectTime);

        Typeface face = ZENE.face;
        txtEngins.setTypeface(face);
        txtCoolant.setTypeface(face);
        txtBattery.setTypeface(face);
        txtService.setTypeface(face);
        lableCostLower.setTypeface(face);
        lableLoc.setTypeface(face);
        txtLocChange.setTypeface(face);
        lableCostLowerRight.setTypeface(face);
        txtAddServices.setTypeface(face);
        txtZCat.setTypeface(face);
        txtTimeImmediate.setTypeface(face);
        txtStandardCat.setTypeface(face);
        txtTimeSelect.setTypeface(face);
        txtSelectCategory.setTypeface(face);
        txtSelectTime.setTypeface(face);
        txtHelp.setTypeface(face);
        btnFixIssue.setTypeface(face);
        txtMsg.setTypeface(face);

        // The cost, location, help, Fix and selection panels start hidden, and each tile handler
        // below hides them again when it shows a list.
        llLowerCost.setVisibility(View.GONE);
        llLocation.setVisibility(View.GONE);
        txtHelp.setVisibility(View.GONE);
        btnFixIssue.setVisibility(View.GONE);
        rladdService.setVisibility(View.GONE);
        rlSelectCategory.setVisibility(View.GONE);
        rlTimePref.setVisibility(View.GONE);

        chart = (LineChart) rootView.findViewById(R.id.chart);
        chartView = (RelativeLayout) rootView.findViewById(R.id.chartview);
        range = (TextView) rootView.findViewById(R.id.txtRange);
        txtCoolantTemp = (TextView) rootView.findViewById(R.id.txtCoolentTemp);
        txtCoolantTemp.setTypeface(face);
        // The coolant temperature stays hidden until the cached reply fills it in and the ignition
        // state allows it.
        txtCoolantTemp.setVisibility(View.GONE);

        // Shows the "How it Works" popup through HowItWorkDialogFragment, declared below.
        txtHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogFragment dialog = new HowItWorkDialogFragment();
                dialog.show(ZENE.act.getFragmentManager(), "HowItWorkDialogFragment");
            }
        });

        // Shows a cancelable progress dialog, then either requests the service list or reuses
        // serviceArrayList with the addService dialog that this instance built from an earlier
        // getServiceList response.
        txtAddServices.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (serviceArrayList != null) {

                }
                ZENE.zeneProgress = new ProgressDialog(ZENE.act);
                ZENE.zeneProgress.setMessage("Getting Service Component List..");
                // Unlike the other progress dialogs this one can be cancelled. A cancelled dialog
                // also stops responseactionGetServiceList from building the picker.
                ZENE.zeneProgress.setCancelable(true);
                ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ZENE.zeneProgress.show();
                // A request is sent while no service list exists or while this instance has not
                // built the picker yet. Only responseactionGetServiceList creates addService.
                if (serviceArrayList == null || addService == null) {
                    RequestParameter param = new RequestParameter();
                    param.setDevId(ZENE.deviceID);
                    String requestName = "getServiceList";
                    if (General.isOnline(ZENE.act)) {
                        mServerRequest.sendRequest(param, requestName);
                    } else {
                        ZENE.zeneProgress.dismiss();
                        Toast.makeText(ZENE.act, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Before reusing the picker, each entry's selected flag is set to match
                    // servicesDTC, so the dialog opens showing the current choice. contains relies
                    // on ResponseParameter's equals.
                    if (ZENE.zeneProgress.isShowing()) {
                        for (int i = 0; i < serviceArrayList.size(); i++) {
                            if (servicesDTC.contains(serviceArrayList.get(i))) {
                                serviceArrayList.get(i).setSelected(true);
                            } else {
                                serviceArrayList.get(i).setSelected(false);
                            }
                        }
                        addService.show();
                        if (ZENE.zeneProgress.isShowing()) {
                            ZENE.zeneProgress.dismiss();
                        }
                    }
                }
            }
        });
        final RelativeLayout engine = (RelativeLayout) rootView
                .findViewById(R.id.rlEnginsView);
        // Hides the chart and shows the engine list, or the empty message when there are no engine
        // entries.
        engine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartView.setVisibility(View.GONE);
                listDTC.setVisibility(View.VISIBLE);
                listtype = General.Health.engine;
                if (engineDTC == null || engineDTC.size() == 0) {
                    listDTC.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText(ZENE.act.getResources().getString(R.string.no_engine_dtc));
                } else {
                    txtMsg.setVisibility(View.GONE);
                    llLowerCost.setVisibility(View.GONE);
                    llLocation.setVisibility(View.GONE);
                    txtHelp.setVisibility(View.GONE);
                    btnFixIssue.setVisibility(View.GONE);
                    rladdService.setVisibility(View.GONE);
                    rlSelectCategory.setVisibility(View.GONE);
                    rlTimePref.setVisibility(View.GONE);
                    listtype = General.Health.engine;
                    HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, engineDTC, listtype);
                    listDTC.setAdapter(listadapter);
                }

            }
        });

        // Gives press feedback: the pressed colour on down, white on up or cancel. Returning false
        // lets the click listener still fire.
        engine.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @SuppressWarnings("deprecation")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.icon_pressed);
                        break;


                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.white);
                        break;
                }
                return false;
            }
        });

        final RelativeLayout coolant = (RelativeLayout) rootView
                .findViewById(R.id.rlCoolantView);
        // Starts a fresh coolant view for today. The request window runs from today's midnight to
        // the tap time, so a tap at 14:30 asks for 14.5 hours of readings.
        coolant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listtype = General.Health.coolant;
                ZENE.zeneProgress = new ProgressDialog(ZENE.act);
                ZENE.zeneProgress.setMessage("loading graph....");
                ZENE.zeneProgress.setCancelable(false);
                ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ZENE.zeneProgress.show();
                RequestParameter param = new RequestParameter();
                param.setDevId(ZENE.deviceID);
                cal = Calendar.getInstance();
                // The upper bound is taken before cal is moved back to midnight, so it is the tap
                // moment.
                param.setTo(cal.getTimeInMillis() / 1000);

                // Milliseconds are not cleared here, but from is divided by 1000, so the request
                // still starts at a whole second of midnight.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                range.setText(cal.get(Calendar.DATE) + "/"
                        + (cal.get(Calendar.MONTH) + 1) + "/"
                        + cal.get(Calendar.YEAR) + " ("
                        + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                param.setFrom(cal.getTimeInMillis() / 1000);

                String requestName = "getCoolantData";
                if (General.isOnline(ZENE.act)) {
                    mServerRequest.sendRequest(param, requestName);
                } else {
                    ZENE.zeneProgress.dismiss();
                    Toast.makeText(ZENE.act, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
                // The chart itself becomes visible only when responseCoolantData runs.
                listDTC.setVisibility(View.VISIBLE);
                if (coolentDTC == null || coolentDTC.size() == 0) {
                    listDTC.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText(ZENE.act.getResources().getString(R.string.no_coolent_dtc));
                } else {
                    txtMsg.setVisibility(View.GONE);
                    llLowerCost.setVisibility(View.GONE);
                    llLocation.setVisibility(View.GONE);
                    txtHelp.setVisibility(View.GONE);
                    btnFixIssue.setVisibility(View.GONE);
                    rladdService.setVisibility(View.GONE);
                    rlSelectCategory.setVisibility(View.GONE);
                    rlTimePref.setVisibility(View.GONE);
                    listtype = General.Health.coolant;
                    HealthListAdapter listadapter = new HealthListAdapter(ZENE.act,
                            coolentDTC, listtype);
                    listDTC.setAdapter(listadapter);
                }
            }
        });

        // Same press feedback as the engine tile.
        coolant.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.icon_pressed);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.white);
                        break;
                }
                return false;
            }
        });

        final RelativeLayout battery = (RelativeLayout) rootView
                .findViewById(R.id.rlBatteryView);
        // Same as the engine tile, but for the battery list.
        battery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listDTC.setVisibility(View.VISIBLE);
                chartView.setVisibility(View.GONE);
                listtype = General.Health.battery;
                if (batteryDTC == null || batteryDTC.size() == 0) {
                    listDTC.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText(ZENE.act.getResources().getString(R.string.no_battery_dtc));

                } else {
                    txtMsg.setVisibility(View.GONE);
                    llLowerCost.setVisibility(View.GONE);
                    llLocation.setVisibility(View.GONE);
                    txtHelp.setVisibility(View.GONE);
                    btnFixIssue.setVisibility(View.GONE);
                    rladdService.setVisibility(View.GONE);
                    rlSelectCategory.setVisibility(View.GONE);
                    rlTimePref.setVisibility(View.GONE);
                    listtype = General.Health.battery;
                    HealthListAdapter listadapter = new HealthListAdapter(ZENE.act,
                            batteryDTC, listtype);
                    listDTC.setAdapter(listadapter);
                }
            }
        });

        // Same press feedback as the engine tile.
        battery.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.icon_pressed);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.white);
                        break;
                }
                return false;
            }
        });

        final RelativeLayout service = (RelativeLayout) rootView
                .findViewById(R.id.rlServiceView);
        // The services list uses ScListAdapter and leaves the cost and selection panels as they
        // are. It then repeats the location check made at startup.
        service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartView.setVisibility(View.GONE);
                listtype = General.Health.services;

                if (servicesDTC == null || servicesDTC.size() == 0) {
                    listDTC.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText(ZENE.act.getResources().getString(R.string.no_service_dtc));
                } else {
                    txtMsg.setVisibility(View.GONE);
                    listDTC.setVisibility(View.VISIBLE);
                    ScListAdapter listadapter = new ScListAdapter(ZENE.act, servicesDTC, listtype);
                    listDTC.setAdapter(listadapter);
                }
                if (ZENE.phoneLocState == null || ZENE.phoneLocState.isEmpty()) {

                    boolean st = ZENE.checkLocationService(ZENE.act);

                    if (st) {

                        Log.d("sty", "styr");
                        Log.d("sty", "rfr");

                    }
                }
            }
        });

        // Same press feedback as the engine tile.
        service.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.icon_pressed);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.white);
                        break;
                }
                return false;
            }
        });

        // Asks for the available service centres using the chosen category, time and cached
        // location. The progress dialog is shown after the request is handed off and cannot be
        // cancelled.
        btnFixIssue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RequestParameter param = new RequestParameter();

                if (timeInMilles == 0) {
                    timeInMilles = new Date().getTime();
                }
                param.setDevId(ZENE.deviceID);
                param.setzClass(ZClass);
                // The time is sent in seconds.
                param.setFrom(timeInMilles / 1000);
                param.setLat1(currentLocLat);
                param.setLng1(currentLocLong);

                String requestName = "getSCList";
                mServerRequest.sendRequest(param, requestName);
                ZENE.zeneProgress = new ProgressDialog(ZENE.act);
                ZENE.zeneProgress.setMessage("Getting Available Service Center List..");
                ZENE.zeneProgress.setCancelable(false);
                ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ZENE.zeneProgress.show();
            }
        });

        // Highlights the Z category and shows the total with the Z charge added. Costs are string
        // integers summed with parseInt; a null cost is skipped, and any non-integer string throws
        // NumberFormatException.
        txtZCat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtStandardCat
                        .setBackgroundResource(R.drawable.grey_btn_bg);
                txtZCat
                        .setBackgroundResource(R.drawable.skyblue_btn_bg);
                int totalCost = 0;
                for (int position = 0; position < servicesDTC.size(); position++) {

                    if (servicesDTC.get(position).getCost() != null) {
                        totalCost = Integer.parseInt(
                                servicesDTC.get(position).getCost()
                        ) + totalCost;
                    }
                }
                ZClass = true;
                // Adding the float charge and casting back truncates. Example: costs "500" and
                // "300" with a Z charge of 99.5 give 899.5, shown as 899.
                totalCost = (int) (totalCost + zClassCost);
                lableCostLowerRight.setText(ZENE.act.getResources().getString(R.string.rs) + " "
                        + totalCost);
            }
        });

        // Highlights the standard category and shows the plain sum of service costs, without the Z
        // charge.
        txtStandardCat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtStandardCat
                        .setBackgroundResource(R.drawable.skyblue_btn_bg);
                txtZCat
                        .setBackgroundResource(R.drawable.grey_btn_bg);
                int totalCost = 0;
                for (int position = 0; position < servicesDTC.size(); position++) {

                    if (servicesDTC.get(position).getCost() != null) {
                        totalCost = Integer
                                .parseInt(servicesDTC.get(position).getCost())
                                + totalCost;
                    }
                }
                ZClass = false;
                lableCostLowerRight.setText(ZENE.act.getResources().getString(R.string.rs) + " "
                        + totalCost);
            }
        });
        // The date picker value only gets the shared typeface here.
        TextView txtDatepickerValue = (TextView) rootView
                .findViewById(R.id.txtdatePickerValue);
        txtDatepickerValue.setTypeface(face);

        // The header reads a getHealthCount reply already in the Volley cache and sends no request
        // of its own. With no cache entry, the icons stay hidden and the labels keep their layout
        // defaults.
        Cache cache = ServerCommVolley.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(Constant.url + "/getHealthCount");
        if (entry != null) {
            try {
                // The cached bytes are decoded as UTF-8 and parsed with the shared Gson instance.
                String data = new String(entry.data, "UTF-8");
                ResponseParameter mResponseParameter = ZENE.mGson.fromJson(data,
                        ResponseParameter.class);
                int engineCount = mResponseParameter.getEngineCount(), coolentCount = mResponseParameter.getCoolantCount(),
                        batteryCount = mResponseParameter.getBatteryCount(), serviceCount = mResponseParameter.getServiceCount();

                int count = engineCount + coolentCount
                        + batteryCount + serviceCount;

                // Math.round on a double returns a long, so the temperature shows without
                // decimals; 87.6 becomes "88".
                String coolantTemp = String.valueOf((Math.round(mResponseParameter.getCoolantTemp().doubleValue())));

                currentLocLat = mResponseParameter.getLatitude();
                currentLocLong = mResponseParameter.getLongitude();
                zClassCost = Float.valueOf(mResponseParameter.getCost());

                // Runs the address lookup off the main thread. General.getAddress receives
                // mAddressHandler, whose handleMessage expects a ResponseParameter carrying the
                // address in Message.obj.
                if (General.isOnline(ZENE.act)) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                General.getAddress(currentLocLat,
                                        currentLocLong, ZENE.act,
                                        mAddressHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                // Each icon appears when its count is above zero.
                if (engineCount > 0) {
                    wrngEngine.setVisibility(View.VISIBLE);
                } else {
                    wrngEngine.setVisibility(View.GONE);
                }

                if (coolentCount > 0) {
                    wrngCoolent.setVisibility(View.VISIBLE);
                } else {
                    wrngCoolent.setVisibility(View.GONE);
                }
                if (batteryCount > 0) {
                    wrngbattery.setVisibility(View.VISIBLE);
                } else {
                    wrngbattery.setVisibility(View.GONE);
                }
                if (serviceCount > 0) {
                    wrngServices.setVisibility(View.VISIBLE);
                } else {
                    wrngServices.setVisibility(View.GONE);
                }
                // Appending the degree character to the string gives text such as "88°c".
                txtCoolantTemp.setText(coolantTemp + '\u00B0' + "c");
                // INVISIBLE rather than GONE keeps the label's space while the ignition is OFF or
                // NONE.
                if (ZENE.ignStatus == General.IGNITION.OFF
                        || ZENE.ignStatus == General.IGNITION.NONE) {
                    txtCoolantTemp.setVisibility(View.INVISIBLE);
                } else {
                    txtCoolantTemp.setVisibility(View.VISIBLE);
                }

                // The volts string is parsed and truncated to an int that picks the icon; "12.6"
                // gives 12. A parse failure leaves 0.
                int batteryPercentage = 0;
                try {
                    batteryPercentage = (int) Float.valueOf(mResponseParameter.getBatteryVolts()).floatValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageView imgBattery = (ImageView) rootView
                        .findViewById(R.id.imgBattery);

                TextView batteryText = (TextView) rootView.findViewById(R.id.txtBatteryVolt);
                try {
                    float batteryVolts = 0;
                    // A null voltage counts as 0, which passes the > -1 test, so the level text is
                    // shown. The text comes from getBatteryLevel, not from the parsed volts.
                    if (mResponseParameter.getBatteryVolts() != null) {
                        batteryVolts = Float.valueOf(mResponseParameter.getBatteryVolts());
                    }
                    if (batteryVolts > -1) {
                        batteryText.setText(mResponseParameter.getBatteryLevel() + " V");
                        batteryText.setVisibility(View.VISIBLE);
                    } else {
                        batteryText.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each icon covers ten values. Because the value is an int the ranges leave no
                // gaps: zero and negatives fall in the first, anything from 91 up in the last.
                // Example: 12 selects ic_battery_20.
                if (batteryPercentage <= 10) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_10);
                } else if (batteryPercentage >= 11 && batteryPercentage <= 20) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_20);
                } else if (batteryPercentage >= 21 && batteryPercentage <= 30) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_30);
                } else if (batteryPercentage >= 31 && batteryPercentage <= 40) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_40);
                } else if (batteryPercentage >= 41 && batteryPercentage <= 50) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_50);
                } else if (batteryPercentage >= 51 && batteryPercentage <= 60) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_60);
                } else if (batteryPercentage >= 61 && batteryPercentage <= 70) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_70);
                } else if (batteryPercentage >= 71 && batteryPercentage <= 80) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_80);
                } else if (batteryPercentage >= 81 && batteryPercentage <= 90) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_90);
                } else if (batteryPercentage >= 91) {
                    imgBattery
                            .setImageResource(R.mipmap.ic_battery_100);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    // How it works pop up
    public static class HowItWorkDialogFragment extends DialogFragment {
        @SuppressLint("InflateParams")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = ZENE.act.getLayoutInflater().inflate(R.layout.howitworks,
                    null);
            AlertDialog howItWorksDialog = new android.app.AlertDialog.Builder(ZENE.act, AlertDialog.THEME_HOLO_DARK)
                    .setTitle("How it Works..??")
                    .setIcon(R.mipmap.app_launcher).setNeutralButton("OK", null)
                    .setView(view).create();

            TextView txtQues1 = (TextView) view.findViewById(R.id.txtQues1);
            TextView txtQues2 = (TextView) view.findViewById(R.id.txtQues2);
            TextView txtQues3 = (TextView) view.findViewById(R.id.txtQues3);
            TextView txtQues4 = (TextView) view.findViewById(R.id.txtQues4);
            TextView txtAnw1 = (TextView) view.findViewById(R.id.txtAns1);
            TextView txtAnw2 = (TextView) view.findViewById(R.id.txtAns2);
            TextView txtAnw3 = (TextView) view.findViewById(R.id.txtAns3);
            TextView txtAnw4 = (TextView) view.findViewById(R.id.txtAns4);
            // The font is loaded from the app assets each time the dialog is created.
            Typeface face = Typeface.createFromAsset(ZENE.act.getAssets(),
                    "Fonts/varelaround-regular-webfont.ttf");
            txtQues1.setTypeface(face);
            txtQues2.setTypeface(face);
            txtQues3.setTypeface(face);
            txtQues4.setTypeface(face);
            txtAnw1.setTypeface(face);
            txtAnw2.setTypeface(face);
            txtAnw3.setTypeface(face);
            txtAnw4.setTypeface(face);


            return howItWorksDialog;
        }

    }

    // Dialog for picking the services added to the service list
    AddServiceListAdapter adapter;
    /**
     * Built once per instance by responseactionGetServiceList. Later Add Service taps show it
     * again instead of sending a new request.
     */
    AlertDialog addService;

    /**
     * Each resume replaces any showing progress dialog with a new one that cannot be cancelled. It
     * then asks getHealth for the 24 hours before now (from = now − 86400 s, to = now);
     * responseactionGetDTC dismisses the dialog.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ZENE.zeneProgress != null && ZENE.zeneProgress.isShowing()) {
            ZENE.zeneProgress.dismiss();
        }
        ZENE.zeneProgress = new ProgressDialog(ZENE.act);
        ZENE.zeneProgress.setMessage("loading ....");
        ZENE.zeneProgress.setCancelable(false);
        ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ZENE.zeneProgress.show();

        RequestParameter param = new RequestParameter();
        Date date = new Date();
        long currentTime = date.getTime() / 1000;
        // The upper-cased phone state is sent only when it is known.
        if (ZENE.phoneLocState != null && !ZENE.phoneLocState.isEmpty()) {
            param.setState(ZENE.phoneLocState.toUpperCase());
        }

        param.setDevId(ZENE.deviceID);
        param.setFrom(currentTime - 86400);
        param.setTo(currentTime);
        String requestName = "getHealth";
        mServerRequest.sendRequest(param, requestName);

        // Index 3 is the drawer entry and title used for this screen, and both must stay aligned
        // with the menu order. The activity's fragment reference is pointed at this instance.
        ZENE.mDrawerList.setItemChecked(3, true);
        ZENE.mDrawerList.setSelection(3);
        ZENE.act.setTitle(ZENE.navMenuTitles[3]);
        ZENE.mDrawerLayout.closeDrawer(ZENE.mDrawerList);
        ZENE.fragment = this;
    }

    /**
     * Parses the getHealth reply, dismisses the progress dialog, and records the creation
     * timestamp for the left arrow. It then refills the category lists and redraws the category
     * named by listtype.
     */
    private void responseactionGetDTC(String response) {

        ResponseParameter mResponseParameter = ZENE.mGson.fromJson(response, ResponseParameter.class);
        ResponseParameter[] engineArray = mResponseParameter.getEngine(), collantArray = mResponseParameter.getCoolant(),
                batteryArray = mResponseParameter.getBattery(), serviceArray = mResponseParameter.getServices();

        if (ZENE.zeneProgress.isShowing()) {
            ZENE.zeneProgress.dismiss();
        }
        // The timestamp arrives in seconds and is stored in milliseconds.
        if (mResponseParameter.getTimestamp() != null) {
            creation.setTimeInMillis(Long.valueOf((mResponseParameter.getTimestamp())) * 1000);
        }

        // A present array replaces the list's contents, so an empty array empties it. A missing
        // array leaves the previous entries in place. The same rule holds for the three blocks
        // below.
        if (engineArray != null) {
            if (engineDTC != null && engineDTC.size() > 0) {
                engineDTC.clear();
            }
            for (int i = 0; i < engineArray.length; i++) {
                engineDTC.add(engineArray[i]);
            }
        }

        if (collantArray != null) {
            if (coolentDTC != null && coolentDTC.size() > 0) {
                coolentDTC.clear();
            }
            for (int i = 0; i < collantArray.length; i++) {
                coolentDTC.add(collantArray[i]);
            }
        }

        if (batteryArray != null) {
            if (batteryDTC != null && batteryDTC.size() > 0) {
                batteryDTC.clear();
            }
            for (int i = 0; i < batteryArray.length; i++) {
                batteryDTC.add(batteryArray[i]);
            }
        }

        if (serviceArray != null) {
            if (servicesDTC != null && servicesDTC.size() > 0) {
                servicesDTC.clear();
            }
            for (int i = 0; i < serviceArray.length; i++) {
                servicesDTC.add(serviceArray[i]);
            }
            // Sorts the services nearest first. Distances are parsed strings and a null distance
            // counts as 0. Example: "2.5", null, "1" sort to null, "1", "2.5". A distance that
            // cannot be parsed throws NumberFormatException.
            Collections.sort(servicesDTC, new Comparator<ResponseParameter>() {
                public int compare(ResponseParameter lhs, ResponseParameter rhs) {
                    float lhsf = 0, rhsf = 0;
                    if (lhs.getDistanceKm() != null) {
                        lhsf = Float.valueOf(lhs.getDistanceKm());
                    }
                    if (rhs.getDistanceKm() != null) {
                        rhsf = Float.valueOf(rhs.getDistanceKm());
                    }
                    return ((lhsf > rhsf) ? 1 : (lhsf < rhsf) ? -1 : 0);
                }
            });

        }

        Log.i("s", "" + listtype.ordinal());

        if (listtype == General.Health.engine) {
            if (engineDTC == null || engineDTC.size() == 0) {
                listDTC.setVisibility(View.GONE);
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setText(ZENE.act.getResources().getString(R.string.no_engine_dtc));

            } else {
                txtMsg.setVisibility(View.GONE);
                HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, engineDTC, listtype);
                listDTC.setAdapter(listadapter);
            }
        } else if (listtype == General.Health.coolant) {
            // When the chart is already visible, the day on screen is kept and no new coolant
            // request is made. Otherwise today's window is requested, as the coolant tile does.
            if (chartView.getVisibility() != View.VISIBLE) {
                ZENE.zeneProgress = new ProgressDialog(ZENE.act);
                ZENE.zeneProgress.setMessage("loading graph....");
                ZENE.zeneProgress.setCancelable(false);
                ZENE.zeneProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ZENE.zeneProgress.show();
                RequestParameter param = new RequestParameter();
                param.setDevId(ZENE.deviceID);
                cal = Calendar.getInstance();
                param.setTo(cal.getTimeInMillis() / 1000);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                range.setText(cal.get(Calendar.DATE) + "/"
                        + (cal.get(Calendar.MONTH) + 1) + "/"
                        + cal.get(Calendar.YEAR) + " ("
                        + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                param.setFrom(cal.getTimeInMillis() / 1000);
                String requestName = "getCoolantData";
                if (General.isOnline(ZENE.act)) {
                    mServerRequest.sendRequest(param, requestName);
                } else {
                    ZENE.zeneProgress.dismiss();
                    Toast.makeText(ZENE.act, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
            if (coolentDTC == null || coolentDTC.size() == 0) {
                listDTC.setVisibility(View.GONE);
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setText(ZENE.act.getResources().getString(R.string.no_coolent_dtc));
            } else {
                txtMsg.setVisibility(View.GONE);
                HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, coolentDTC, listtype);
                listDTC.setAdapter(listadapter);
            }
        } else if (listtype == General.Health.battery) {
            if (batteryDTC == null || batteryDTC.size() == 0) {
                listDTC.setVisibility(View.GONE);
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setText(ZENE.act.getResources().getString(R.string.no_battery_dtc));

            } else {
                txtMsg.setVisibility(View.GONE);
                HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, batteryDTC, listtype);
                listDTC.setAdapter(listadapter);
            }
        } else if (listtype == General.Health.services) {
            // Services again use ScListAdapter, matching the service tile.
            if (servicesDTC == null || servicesDTC.size() == 0) {
                listDTC.setVisibility(View.GONE);
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setText(ZENE.act.getResources().getString(R.string.no_service_dtc));
            } else {
                txtMsg.setVisibility(View.GONE);
                listDTC.setVisibility(View.VISIBLE);
                ScListAdapter listadapter = new ScListAdapter(ZENE.act, servicesDTC, listtype);
                listDTC.setAdapter(listadapter);
            }

        }

    }

    /**
     * Parses an array of readings, shows the chart, and sets the left arrow to active or greyed by
     * comparing cal with creation. It then draws three lines: the readings, and flat max and min
     * lines across the same x range. The progress dialog is dismissed whatever the reply held.
     */
    @SuppressWarnings("deprecation")
    private void responseCoolantData(String response) {
        System.out.println("Full Response :" + response);
        ResponseParameter[] mResponseParameter = ZENE.mGson.fromJson(response, ResponseParameter[].class);
        chartView.setVisibility(View.VISIBLE);
        if (cal != null) {

            if (cal.getTimeInMillis() > creation.getTimeInMillis()) {
                left.setImageResource(R.mipmap.ic_nav_left);

            } else {
                left.setImageResource(R.mipmap.ic_nav_left_deact);
            }
        }
        if (mResponseParameter != null) {
            ArrayList<Entry> valsComp1 = new ArrayList<Entry>();
            ArrayList<Entry> valsComp2 = new ArrayList<Entry>();
            ArrayList<Entry> valsComp3 = new ArrayList<Entry>();
            // min is seeded from the first reading. max starts at 0, so it never falls below 0.
            // Example: readings 80, 92 and 85 give max 92 and min 80.
            float min = 0, max = 0;
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            ArrayList<String> xVals = new ArrayList<String>();
            DateFormat df = DateFormat.getTimeInstance();
            int i = 0;
            // The labels start with an empty entry, so they hold one more label than there are
            // readings, while reading i is placed at x index i.
            xVals.add("");
            for (ResponseParameter p : mResponseParameter) {
                Entry c1e1 = new Entry((float) p.getCoolantTemp().doubleValue(), i);
                if (i == 0) {
                    min = (float) p.getCoolantTemp().doubleValue();
                }

                if (p.getCoolantTemp() > max) {
                    max = (float) p.getCoolantTemp().doubleValue();
                }
                if (p.getCoolantTemp() < min) {
                    min = (float) p.getCoolantTemp().doubleValue();
                }
                // Timestamps are in seconds; each is turned into a time-of-day label in the
                // default locale.
                Date dt = new Date(Long.valueOf(p.getTimestamp()) * 1000);
                valsComp1.add(c1e1);
                xVals.add(df.format(dt));
                i++;
            }
            // Max and Min are two-point lines from x 0 to the last reading's index. For example,
            // ten readings give a line from 0 to 9.
            Entry c1e2 = new Entry(max, 0);
            valsComp2.add(c1e2);
            Entry c2e2 = new Entry(max, i - 1);
            valsComp2.add(c2e2);
            Entry c1e3 = new Entry(min, 0);
            valsComp3.add(c1e3);
            Entry c2e3 = new Entry(min, i - 1);
            valsComp3.add(c2e3);

            LineDataSet setComp1 = new LineDataSet(valsComp1,
                    "Coolant Temperature");
            setComp1.setDrawValues(false);
            setComp1.setColor(Color.BLUE);
            setComp1.setDrawCircles(false);
            setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);

            LineDataSet setComp2 = new LineDataSet(valsComp2, "Max");
            setComp2.setDrawValues(false);
            setComp2.setDrawCircles(false);
            setComp2.setColor(Color.RED);
            setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);

            LineDataSet setComp3 = new LineDataSet(valsComp3, "Min");
            setComp3.setDrawValues(false);
            setComp3.setDrawCircles(false);
            setComp3.setColor(Color.GREEN);
            setComp3.setAxisDependency(YAxis.AxisDependency.LEFT);

            dataSets.add(setComp1);
            dataSets.add(setComp2);
            dataSets.add(setComp3);

            chart.setDescription("");

            // Data and the marker are set only when there are readings; otherwise the chart is
            // cleared. The animation runs for 500 ms.
            if (valsComp1.size() > 0) {
                LineData data = new LineData(xVals, dataSets);
                chart.setData(data);
                chart.animateY(500);
                CustomMarkerView mv = new CustomMarkerView(chart.getContext(),
                        R.layout.custom_marker_view_layout);
                chart.setMarkerView(mv);
            } else {
                chart.clear();
            }
            chart.invalidate();
        }
        if (ZENE.zeneProgress.isShowing()) {
            ZENE.zeneProgress.dismiss();
        }

    }

    /**
     * Parses the service catalogue. On success with entries it rebuilds serviceArrayList, and the
     * first time for this instance it builds and shows the picker, but only while the progress
     * dialog is still up. Reply codes other than success and failure change nothing.
     */
    private void responseactionGetServiceList(String response) {
        System.out.println("Full Response :" + response);
        ResponseParameter mResponseParameter = ZENE.mGson.fromJson(response, ResponseParameter.class);
        int responseCode = mResponseParameter.getRspCode();
        General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
        if (rsp == General.ResponseCode.General_Success) {
            ResponseParameter[] serviceList = mResponseParameter
                    .getServices();
            if (mResponseParameter.getServices().length > 0) {

                serviceArrayList = new ArrayList<ResponseParameter>();
                for (int i = 0; i < serviceList.length; i++) {
                    serviceArrayList.add(serviceList[i]);
                }
                // Because adapter is set here and never reset, only the first successful reply per
                // instance builds the dialog.
                if (adapter == null && ZENE.zeneProgress.isShowing()) {
                    adapter = new AddServiceListAdapter(ZENE.act,
                            serviceArrayList);
                    addService = new AlertDialog.Builder(
                            ZENE.act).setTitle(
                            "Add Service")
                            .setAdapter(adapter, null)
                            .setIcon(R.mipmap.app_launcher)
                            .setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {

                                        @SuppressLint("DefaultLocale")
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Syncs the choice into servicesDTC: a selected entry
                                            // is added when absent and an unselected one removed
                                            // when present. Example: servicesDTC [A, B] with A
                                            // ticked, B unticked and C ticked becomes [A, C].
                                            // Added entries go at the end and are not sorted by
                                            // distance again.
                                            if (AddServiceListAdapter.rsp != null) {

                                                for (int i = 0; i < AddServiceListAdapter.rsp
                                                        .size(); i++) {
                                                    if (AddServiceListAdapter.rsp
                                                            .get(i).isSelected()) {
                                                        if (!servicesDTC
                                                                .contains(AddServiceListAdapter.rsp
                                                                        .get(i))) {
                                                            servicesDTC
                                                                    .add(AddServiceListAdapter.rsp
                                                                            .get(i));
                                                        }
                                                    } else {

                                                        if (servicesDTC
                                                                .contains(AddServiceListAdapter.rsp
                                                                        .get(i))) {
                                                            servicesDTC
                                                                    .remove(AddServiceListAdapter.rsp
                                                                            .get(i));
                                                        }
                                                    }
                                                }

                                                if (servicesDTC == null || servicesDTC.size() == 0) {
                                                    Toast.makeText(ZENE.act, R.string.no_service_dtc, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // After the choice, the list uses HealthListAdapter
                                                    // rather than the ScListAdapter the service tile
                                                    // uses.
                                                    HealthListAdapter listadapter = new HealthListAdapter(ZENE.act, servicesDTC, listtype);
                                                    listDTC.setAdapter(listadapter);
                                                    // The label is rewritten on each pass, so it ends
                                                    // with the full sum. Example: costs "500" and "300"
                                                    // show the R.string.rs text followed by 800.
                                                    int totalCost = 0;
                                                    for (int position = 0; position < servicesDTC.size(); position++) {
                                                        if (servicesDTC.get(position).getCost() != null) {
                                                            totalCost = Integer
                                                                    .parseInt(servicesDTC.get(position)
                                                                            .getCost())
                                                                    + totalCost;
                                                        }
                                                        lableCostLowerRight.setText(ZENE.act.getResources().getString(R.string.rs) + " "
                                                                + totalCost);
                                                    }
                                                }
                                            }
                                        }
                                    }).setCancelable(false)
                            .show();
                    if (ZENE.zeneProgress.isShowing()) {
                        ZENE.zeneProgress.dismiss();
                    }
                }
            } else {
                Toast.makeText(ZENE.act, R.string.general_failure, Toast.LENGTH_SHORT).show();
            }
        }

        else if (rsp == General.ResponseCode.General_Failure) {
            // On failure the progress dialog is dismissed and a toast shown.
            ZENE.zeneProgress.dismiss();
            Toast.makeText(ZENE.act, R.string.general_failure, Toast.LENGTH_SHORT).show();
        }

    }

    private void responseactionGetSCList(String response) {

    }

    /**
     * Empties the engine, coolant and battery lists. servicesDTC and serviceArrayList keep their
     * contents, and since all are static, any other live instance sees the same change.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        engineDTC.clear();
        coolentDTC.clear();
        batteryDTC.clear();
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to English names. Any other
     * value returns null, which string concatenation prints as "null".
     */
    private static String getDay(int dayNumber) {
        String day = null;
        switch (dayNumber) {
            case 1:
                day = "Sunday";
                break;
            case 2:
                day = "Monday";
                break;
            case 3:
                day = "Tuesday";
                break;
            case 4:
                day = "Wednesday";
                break;
            case 5:
                day = "Thursday";
                break;
            case 6:
                day = "Friday";
                break;
            case 7:
                day = "Saturday";
                break;

            default:
                break;
        }
        return day;
    }

}
