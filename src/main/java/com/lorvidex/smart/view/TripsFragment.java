package com.lorvidex.smart.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Typeface;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.util.Constant;
import com.lorvidex.smart.util.General;
import com.lorvidex.smart.util.ServerCommVolley;
import com.lorvidex.smart.util.ServerRequest;
import com.lorvidex.smart.util.TripListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows trips for one day, Monday-to-Sunday week or calendar month at a time, with summary rings
 * and arrows that step between periods. Range state is held in static fields shared by every
 * instance.
 */
public class TripsFragment extends Fragment
{
    public static ListView listTrips = null;//ListView to show the list of trips.

    public static TripListAdapter listadapter = null;//Adapter to set the listview.

    private static View rootView = null;//Fragment view.

    TextView txtTripRange;//Text to show the date range of trips.

    TextView txtValueCenter, txtUnitCenter;//Texts to display data in the big circle.

    RelativeLayout iconContainer;//Container for icons of the big circle.

    public static ServerRequest mServerRequest = null;//Request object.

    ImageView left = null, right = null;//Arrows for moving from one day/week/month to another.

    Button btnToday = null, btnWeek = null, btnMonth = null;//Buttons to select one day/week/month.

    TextView txtLeft = null, txtRight = null;//Left and right arrow's text.

    ProgressBar mProgressBar;//Progress bar to show when request for the trips are sent to the server

    ProgressBar mProgressBarLarge;//Progress bar to show when request for the last trip is sent

    ProgressBar mProgressBarTripSummary;//Progress bar to show when request for trip summary is sent.

    public static boolean buttonPressedStatus = true;//The status change when trips are requested by from or to arrows.

    Handler tripHandler = null;//Handler to process the trip response.

    /**
     * Both timestamps are epoch seconds as strings. "0" means getTripRange has not succeeded yet.
     */
    static String firstTripStartTime = "0";//Start time of the first trip submitted with the Dongle.

    static String lastTripEndTime = "0";//The end time of the last trip submitted with the Dongle.
    /**
     * Epoch seconds at 00:00:00 of the first day of the shown range.
     */
    static long fromTime;//The start time for a particular trip range.

    /**
     * Epoch seconds at 23:59:59 of the last day of the shown range. The end is inclusive.
     */
    static long toTime;//The end time for a particular trip range.

    TextView txtmsg = null;//Text to be shown when the trips is null or any other message.

    public static int maxAvgSpeed;//Maximum speed.

    /**
     * Decides how the arrows step: by one day, one week or one month.
     */
    static Trip currentTab;//The current week/day/month being shown.

    ProgressBar distanceRing, fuelEfficiencyRing, costRing, topSpeedRing;//The rings showing the comparision.

    public enum Trip//Enum for day, week and month.
    {
        Today,
        Week,
        Month
    }

    @SuppressLint("InflateParams")

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // rootView is static and can still be attached to the container of an earlier instance. It
        // is detached before the new view replaces it.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try
        {
            rootView = inflater.inflate(R.layout.newtripactivity, container, false);
        }
        catch (InflateException e)
        {
            e.printStackTrace();
        }
        // Replies are dispatched by comparing what with ordinals of General.TripRequestType, so
        // that enum's order decides which handler runs. obj must be the response String.
        tripHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message inputMessage)
            {
                String response = (String) inputMessage.obj;
                int type = inputMessage.what;
                if (type == General.TripRequestType.getTripRange.ordinal())
                    {
                        responseActionGetLastTripRange(response);//Handle the response of last trip.
                }
                else if (type == General.TripRequestType.getTrips.ordinal())
                {
                    responseActionTrips(response);//Handle the response of list of trips.
                }
                else if (type == General.TripRequestType.getTripSummary.ordinal())
                {
                    responseActionGetTripSummary(response);//Handle the response of trip summary.
                }
            }
        };
        // One ServerRequest carries all three request kinds. Its replies are told apart only by
        // the what code set for each one.
        mServerRequest = new ServerRequest(ZENE.act, tripHandler);//Create a new request and pass the tripHandler to receive response for all type of requests.
        iconContainer = (RelativeLayout) rootView
                .findViewById(R.id.rliconscontainer);
        // The icon layout is inflated without a parent and then added by hand, which is what the
        // InflateParams suppression covers.
        View icons = getActivity().getLayoutInflater().inflate(
                R.layout.iconlayout, null);//Inflate the layout of the icon and give a reference.
        iconContainer.addView(icons);//Add the icon layout to the container.
        txtValueCenter = (TextView) rootView.findViewById(R.id.txtValueCenter);//The value at the big circle.
        txtUnitCenter = (TextView) rootView.findViewById(R.id.txtUnitCenter);//The unit of the value at the big circle.
        distanceRing = (ProgressBar) rootView.findViewById(R.id.circle1);//The reference of distance ring.
        fuelEfficiencyRing = (ProgressBar) rootView.findViewById(R.id.circle2);//The reference of fuelEfficiency ring.
        costRing = (ProgressBar) rootView.findViewById(R.id.circle3);//The reference of cost ring.
        topSpeedRing = (ProgressBar) rootView.findViewById(R.id.circle4);//The reference of top speed ring.
        TextView distanceLable = (TextView) rootView
                .findViewById(R.id.txtHeaderDistance);
        TextView economyLable = (TextView) rootView
                .findViewById(R.id.txtHeaderEconomy);
        TextView costLable = (TextView) rootView
                .findViewById(R.id.txtHeaderCost);
        TextView avgSpeedLable = (TextView) rootView
                .findViewById(R.id.txtHeaderAvgSpeed);
        txtLeft = (TextView) rootView.findViewById(R.id.txtleft);//The reference of Left arrow text.
        txtRight = (TextView) rootView.findViewById(R.id.txtright);//The reference of right arrow text.
        mProgressBarTripSummary = (ProgressBar) rootView.findViewById(R.id.tripSummaryProgressBarLarge);//Initalize the progress bar to be displayed while getting trip summary.
        mProgressBarTripSummary.setVisibility(View.VISIBLE);
        // 75 out of 100 is the same three-quarter fill that ringCalculator gives a full value. It
        // serves as the placeholder until a summary arrives.
        distanceRing.setMax(100);//Set the max number of steps for the ring.
        animateProgressBar(75, distanceRing);//Animate the progress bar to 75 percent upto max value.

        fuelEfficiencyRing.setMax(100);
        animateProgressBar(75, fuelEfficiencyRing);
        costRing.setMax(100);
        animateProgressBar(75, costRing);
        topSpeedRing.setMax(100);
        animateProgressBar(75, topSpeedRing);
        txtTripRange = (TextView) rootView.findViewById(R.id.txtTripRange);//The reference of range text.
        txtmsg = (TextView) rootView.findViewById(R.id.txtMsg);//The reference of message text.
        Typeface face = ZENE.face;
        txtUnitCenter.setTypeface(face);//Set font from assets font.
        txtValueCenter.setTypeface(face);//Set font from assets font.
        txtTripRange.setTypeface(face);//Set font from assets font.
        distanceLable.setTypeface(face);//Set font from assets font.
        economyLable.setTypeface(face);//Set font from assets font.
        costLable.setTypeface(face);//Set font from assets font.
        avgSpeedLable.setTypeface(face);//Set font from assets font.
        txtRight.setTypeface(face);//Set font from assets font.
        txtLeft.setTypeface(face);//Set font from assets font.
        txtmsg.setTypeface(face);//Set font from assets font.
        txtmsg.setVisibility(View.INVISIBLE);

        listTrips = (ListView) rootView.findViewById(R.id.listTrips);//Reference of the list trips
        listTrips.setVisibility(View.GONE);//Hide the list.

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.tripProgressBar);//Progress bar to be shown at the bottom of the list.
        mProgressBar.setVisibility(View.INVISIBLE);//Hide it as the clicking status would be true in the beginning.
        mProgressBarLarge = (ProgressBar) rootView.findViewById(R.id.tripProgressBarLarge);//Progress bar to be shown while trips are getting loaded.
        mProgressBarLarge.setVisibility(View.VISIBLE);//show it as the request is being sent.
        btnToday = (Button) rootView.findViewById(R.id.btntoday);//Reference of today button
        btnWeek = (Button) rootView.findViewById(R.id.btnweek);//Reference of week button
        btnMonth = (Button) rootView.findViewById(R.id.btnmonth);//Reference of month button
        btnToday.setTypeface(face);//Set type face
        btnWeek.setTypeface(face);//Set type face
        btnMonth.setTypeface(face);//Set type face
        currentTab = Trip.Today;//Set the current tab today.
        left = (ImageView) rootView.findViewById(R.id.imgleft);//Reference of left arrow.
        right = (ImageView) rootView.findViewById(R.id.imgright);//Reference of right arrow.
        // Every navigation control stays disabled until getTripRange succeeds, since each range
        // check needs firstTripStartTime and lastTripEndTime.
        btnToday.setEnabled(false);//Disable today button.
        btnWeek.setEnabled(false);//Disable week button.
        btnMonth.setEnabled(false);//Disable month button.
        left.setEnabled(false);//Disable left arrow.
        right.setEnabled(false);//Disable right arrow.
        txtLeft.setEnabled(false);//Disable left arrow text.
        txtRight.setEnabled(false);//Disable right arrow text.
        RequestParameter param = new RequestParameter();//New parameter for request.
        param.setDevId(ZENE.deviceID);//Set the device Id.
        String requestName = "getTripRange";
        // Only getTripRange is sent here. Its reply loads the period of the last trip through
        // fetchLastTrip.
        if (General.isOnline(ZENE.act))
        {
            mServerRequest.sendRequest(param,requestName);//Send the request.
        }
        else
        {
            noInternet();//Show no internet image and msg.
        }
        // The first range shown holds the last trip, so there is nothing to the right of it.
        right.setImageResource(R.mipmap.ic_nav_right_deact);//Set the right arrow with its deactivated image.
        btnToday.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (General.isOnline(ZENE.act))
                {
                    getTripsRequest(Trip.Today);//Request today's trip.
                }
                else
                {
                    noInternet();//Show no internet image and msg.
                }
            }
        });
        btnWeek.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (General.isOnline(ZENE.act))
                {
                    getTripsRequest(Trip.Week);//Request week's trips.
                }
                else
                {
                    noInternet();//Show no internet image and msg.
                }
            }
        });
        btnMonth.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getTripsRequest overwrites fromTime in its Month branch. Offline, the shown
                // range is kept.
                if (General.isOnline(ZENE.act))
                {
                    fromTime = 2592000;
                    getTripsRequest(Trip.Month);//Request month's trip.
                }
                else
                {
                    noInternet();//Show no internet image and msg.
                }
            }
        });

        // Returning false lets the touch go on to the click listener. These listeners only change
        // the pressed colour.
        left.setOnTouchListener(new OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())//Change the background and image in case of deactivate and pressed status.
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.left_right_arrow_pressed);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;
                }
                return false;
            }
        });
        txtLeft.setOnTouchListener(new OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())//Change the background and image in case of deactivate and pressed status.
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.left_right_arrow_pressed);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;
                }
                return false;
            }
        });
        left.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RequestParameter param = new RequestParameter();//New parameter for request.
                param.setCount("5");//Set the count of trip.
                param.setDevId(ZENE.deviceID);//Set the device Id.
                long lastFromTime = fromTime;//The start time of the range being shown.
                long currentfromTime = 0;//The start time of the trip request to be send.
                param.setTo(lastFromTime - 1);//Set the end time of the trip.
                long compareTime = 0;//The time to be compared with the returned trip's start time.
                try
                {
                    compareTime = Long
                            .valueOf(firstTripStartTime);//Set the compareTime to be time of first trip submitted with the dongle.
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();//New calender object.
                switch (currentTab)
                {
                    case Today:
                        cal.setFirstDayOfWeek(Calendar.MONDAY);//Set the first day of week.
                        // One second before the shown start falls in the previous day, week or
                        // month. The fields below then round it down to that period's start.
                        // Example: fromTime 10 Mar 00:00:00 becomes 9 Mar 23:59:59, then 9 Mar
                        // 00:00:00.
                        cal.setTimeInMillis(fromTime * 1000 - 1000);//Set the new time as the first time.
                        cal.set(Calendar.HOUR_OF_DAY, 0);//Set the hour of day
                        cal.set(Calendar.MINUTE, 0);//Set the minutes.
                        cal.set(Calendar.SECOND, 0);//Set the seconds.
                        // Milliseconds are not reset, but the division by 1000 drops them.
                        // Example: 1741478400789 ms becomes 1741478400 s.
                        currentfromTime = cal.getTimeInMillis() / 1000;
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//Set the day of week
                        cal.setTimeInMillis(compareTime * 1000);//Set the new time of the compareTime.
                        cal.set(Calendar.HOUR_OF_DAY, 0);//Set the hour of day
                        cal.set(Calendar.MINUTE, 0);//Set the minutes.
                        cal.set(Calendar.SECOND, 0);//Set the seconds.
                        // compareTime is rounded down the same way, to the start of the period
                        // holding the first trip, so the two starts compare like with like.
                        compareTime = cal.getTimeInMillis() / 1000;

                        break;

                    case Week:
                        cal.setFirstDayOfWeek(Calendar.MONDAY);//Set the first day of week.
                        cal.setTimeInMillis(fromTime * 1000 - 1000);//Set the new time as the first time.
                        // With the first day of the week set to Monday, DAY_OF_WEEK=MONDAY moves
                        // back to the Monday of the same week rather than the locale's default
                        // week. Example: Sun 9 Mar 23:59:59 becomes Mon 3 Mar 00:00:00.
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//Set the day of week
                        cal.set(Calendar.HOUR_OF_DAY, 0);//Set the hour of day
                        cal.set(Calendar.MINUTE, 0);//Set the minutes.
                        cal.set(Calendar.SECOND, 0);//Set the seconds.
                        currentfromTime = cal.getTimeInMillis() / 1000;
                        cal.setTimeInMillis(compareTime * 1000);//Set the new time of the compareTime.
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//Set the day of week
                        cal.set(Calendar.HOUR_OF_DAY, 0);//Set the hour of day
                        cal.set(Calendar.MINUTE, 0);//Set the minutes.
                        cal.set(Calendar.SECOND, 0);//Set the seconds.
                        compareTime = cal.getTimeInMillis() / 1000;
                        Log.i("Time", currentfromTime + " : " + compareTime);

                        break;

                    case Month:
                        // Month example: fromTime 1 Mar 00:00:00 becomes 28 Feb 23:59:59, then 1
                        // Feb 00:00:00.
                        cal.setTimeInMillis(fromTime * 1000 - 1000);//Set the new time as the first time.
                        cal.set(Calendar.DAY_OF_MONTH, 1);//Set the day of month
                        cal.set(Calendar.HOUR_OF_DAY, 0);//Set the hour of day
                        cal.set(Calendar.MINUTE, 0);//Set the minutes.
                        cal.set(Calendar.SECOND, 0);//Set the seconds.
                        currentfromTime = cal.getTimeInMillis() / 1000;
                        cal.setTimeInMillis(compareTime * 1000);//Set the new time of the compareTime.
                        cal.set(Calendar.DAY_OF_MONTH, 1);//Set the day of month
                        cal.set(Calendar.HOUR_OF_DAY, 0);//Set the hour of day
                        cal.set(Calendar.MINUTE, 0);//Set the minutes.
                        cal.set(Calendar.SECOND, 0);//Set the seconds.
                        compareTime = cal.getTimeInMillis() / 1000;
                        break;
                }
                Log.i("Time", currentfromTime + " : " + compareTime);
                // Step back only while the new period starts no earlier than the period holding
                // the first trip. If firstTripStartTime could not be parsed, compareTime is still
                // 0 when rounded, so this check passes for any range.
                if (currentfromTime >= compareTime)
                {
                    // Equal starts mean the period holding the first trip has been reached. The
                    // arrow is greyed, but that period is still loaded.
                    if (currentfromTime == compareTime)
                    {
                        left.setImageResource(R.mipmap.ic_nav_left_deact);//Change the image of left arrow to deactivate.

                    }
                    mProgressBarTripSummary.setVisibility(View.VISIBLE);
                    distanceRing.setMax(100);//Set the max number of steps for the ring.
                    animateProgressBar(75, distanceRing);//Animate the progress bar to 75 percent upto max value.
                    fuelEfficiencyRing.setMax(100);
                    animateProgressBar(75, fuelEfficiencyRing);
                    costRing.setMax(100);
                    animateProgressBar(75, costRing);
                    topSpeedRing.setMax(100);
                    animateProgressBar(75, topSpeedRing);
                    txtUnitCenter.setText("NA");//Set the default unit to be displayed for trip summary.
                    txtValueCenter.setText("NA");//Set the invalid value.
                    mProgressBar.setVisibility(View.INVISIBLE);//Hide the progress bar for the list.
                    mProgressBarLarge.setVisibility(View.VISIBLE);//Show the progress bar for single trip.
                    right.setImageResource(R.mipmap.ic_nav_right);//Change the image of right arrow.
                    switch (currentTab)
                    {

                        case Today:
                            cal.setTimeInMillis(currentfromTime * 1000);//Set the new time as the first time.
                            txtTripRange.setText(cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                                    + " (" + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                            break;
                        case Week:
                            cal.setTimeInMillis(currentfromTime * 1000);//Set the new time as the first time.
                            txtTripRange.setText("Week " + cal.get(Calendar.WEEK_OF_YEAR));
                            break;

                        case Month:
                            cal.setTimeInMillis(currentfromTime * 1000);//Set the new time as the first time.
                            txtTripRange.setText(getMonth(cal.get(Calendar.MONTH)) + " (" + cal.get(Calendar.YEAR) + ")");
                            break;
                    }

                    // The statics are updated before the summary thread starts, because that
                    // thread reads fromTime and toTime, not the local values.
                    fromTime = currentfromTime;//Update the from time.
                    toTime = lastFromTime - 1;//Update the to time.
                    param.setFrom(currentfromTime);//Set the from time.
                    if (General.isOnline(ZENE.act))
                    {
                        // The summary request goes out from a fresh worker thread that gets a
                        // Looper first. Its reply still reaches tripHandler, which is bound to the
                        // main looper.
                        Thread getTripSummary = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Looper.prepare();
                                RequestParameter param = new RequestParameter();
                                param.setFrom(fromTime);
                                param.setTo(toTime);
                                param.setDevId(ZENE.deviceID);
                                String requestName = "getTripSummary";
                                mServerRequest.sendRequest(param, requestName);//Send the request for trip summary.
                            }
                        });
                        getTripSummary.start();
                    }
                    else
                    {
                        noInternet();//Show no internet image and msg.
                    }
                    String requestName = "getTrips";
                    if (General.isOnline(ZENE.act))
                    {
                        // Clearing the shared list and dropping the adapter, with
                        // buttonPressedStatus set to true, makes responseActionTrips build a new
                        // adapter instead of appending to the old range's trips.
                        if (TripListAdapter.rsp != null)
                            TripListAdapter.rsp.clear();//Clear the list.
                        if (listadapter != null)
                        {
                            listadapter.notifyDataSetChanged();//Call the notifyDataSetChanged() method on it.
                            listadapter = null;
                            buttonPressedStatus = true;
                        }
                        txtmsg.setVisibility(View.INVISIBLE);//Hide the message text.
                        mServerRequest.sendRequest(param,requestName);//Send the request to the server.
                    }
                    else
                    {
                        noInternet();//Show no internet image and msg.
                    }
                }
                else
                {
                    // Moving back would pass the period of the first trip, so the range stays as
                    // it is.
                    Toast.makeText(ZENE.act,
                            R.string.navigation_btn_limit,
                            Toast.LENGTH_SHORT).show();//Display toast showing first limit.
                    left.setImageResource(R.mipmap.ic_nav_left_deact);//Chage the image of left arrow to deactivate.
                }
            }
        });
        txtLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text beside an arrow runs the arrow's own click handler, so the two cannot
                // drift apart.
                left.performClick();//Call the onClick of left.
            }
        });
        right.setOnTouchListener(new OnTouchListener()
        {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())//Change the background and image in case of deactivate and pressed status.
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.left_right_arrow_pressed);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;
                }
                return false;
            }
        });
        txtRight.setOnTouchListener(new OnTouchListener()
        {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())//Change the background and image in case of deactivate and pressed status.
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.left_right_arrow_pressed);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.color.skyblue_btn_color);
                        break;
                }
                return false;
            }
        });
        right.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RequestParameter param = new RequestParameter();
                param.setCount("5");//Set the count of trip.
                param.setDevId(ZENE.deviceID);//Set the device Id.
                long lastToTime = toTime;//The end time of the range being shown.
                long currentToTime = 0;//The end time of the trip request to be send.
                // The next range starts one second after the shown end. Ends are inclusive at
                // 23:59:59, so toTime + 1 is the next period's 00:00:00.
                param.setFrom(toTime + 1);//Set the from time.
                Calendar cal = Calendar.getInstance();//New calender object.
                switch (currentTab)
                {
                    case Today:
                        cal.setFirstDayOfWeek(Calendar.MONDAY);//Set the first day of week.
                        // Example: toTime 9 Mar 23:59:59 becomes 10 Mar 00:00:00, and the end of
                        // that day is 10 Mar 23:59:59.
                        cal.setTimeInMillis((toTime + 1) * 1000);//Set the new time as the first time.
                        cal.set(Calendar.HOUR_OF_DAY, 23);//Set the hour of day
                        cal.set(Calendar.MINUTE, 59);//Set the minutes.
                        cal.set(Calendar.SECOND, 59);//Set the seconds.
                        currentToTime = cal.getTimeInMillis() / 1000;
                        break;
                    case Week:
                        cal.setFirstDayOfWeek(Calendar.MONDAY);//Set the first day of week.
                        cal.setTimeInMillis((toTime + 1) * 1000);//Set the new time as the first time.
                        // With Monday as the first day, SUNDAY is the last day of the week that
                        // the new start falls in. Example: Mon 10 Mar gives Sun 16 Mar 23:59:59.
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//Set the day of week
                        cal.set(Calendar.HOUR_OF_DAY, 23);//Set the hour of day
                        cal.set(Calendar.MINUTE, 59);//Set the minutes.
                        cal.set(Calendar.SECOND, 59);//Set the seconds.
                        currentToTime = cal.getTimeInMillis() / 1000;
                        break;
                    case Month:
                        // This is the same instant as (toTime + 1) * 1000, the first second of the
                        // next month.
                        cal.setTimeInMillis((toTime * 1000) + 1000);//Set the new time as the first time.
                        // getActualMaximum gives the length of that month. Example: 1 Feb moves to
                        // 28 Feb, or to 29 Feb in a leap year.
                        cal.set(Calendar.DAY_OF_MONTH,
                                cal.getActualMaximum(Calendar.DAY_OF_MONTH));//Set the day of month.
                        cal.set(Calendar.HOUR_OF_DAY, 23);//Set the hour of day.
                        cal.set(Calendar.MINUTE, 59);//Set the minutes.
                        cal.set(Calendar.SECOND, 59);//Set the seconds.
                        currentToTime = cal.getTimeInMillis() / 1000;
                        break;
                    default:
                        break;
                }

                param.setTo(currentToTime);//Set the end time.
                Calendar calCompareTime = Calendar.getInstance();//Create new calender object.
                long compareToTimeValue = 0;//The end of the range holding the last trip.
                // lastTripEndTime must hold whole seconds as digits. Here, unlike the left arrow,
                // nothing catches a parse failure.
                calCompareTime.setTimeInMillis(Long.valueOf(lastTripEndTime) * 1000);//Set the new time of compareTime.
                switch (currentTab)
                {
                    case Today:
                        calCompareTime.setFirstDayOfWeek(Calendar.MONDAY);//Set the first day of week.
                        calCompareTime.set(Calendar.HOUR_OF_DAY, 23);//Set the hour of day.
                        calCompareTime.set(Calendar.MINUTE, 59);//Set the minutes.
                        calCompareTime.set(Calendar.SECOND, 59);//Set the seconds.
                        compareToTimeValue = calCompareTime.getTimeInMillis() / 1000;
                        break;
                    case Week:
                        calCompareTime.setFirstDayOfWeek(Calendar.MONDAY);//Set the first day of week.
                        calCompareTime.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//Set the day of week
                        calCompareTime.set(Calendar.HOUR_OF_DAY, 23);//Set the hour of day.
                        calCompareTime.set(Calendar.MINUTE, 59);//Set the minutes.
                        calCompareTime.set(Calendar.SECOND, 59);//Set the seconds.
                        compareToTimeValue = calCompareTime.getTimeInMillis() / 1000;
                        break;
                    case Month:
                        calCompareTime.set(Calendar.DAY_OF_MONTH,
                                calCompareTime.getActualMaximum(Calendar.DAY_OF_MONTH));//Set the day of month.
                        calCompareTime.set(Calendar.HOUR_OF_DAY, 23);//Set the hour of day.
                        calCompareTime.set(Calendar.MINUTE, 59);//Set the minutes.
                        calCompareTime.set(Calendar.SECOND, 59);//Set the seconds.
                        compareToTimeValue = calCompareTime.getTimeInMillis() / 1000;
                        break;
                    default:
                        break;
                }
                // Step forward only while the new period ends no later than the end of the period
                // holding the last trip.
                if (currentToTime <= compareToTimeValue)
                {
                    // If the present moment is not past the start of the next period, the shown
                    // range already reaches today. The arrow is greyed and nothing is requested.
                    // If "now" equals currentToTime exactly, this falls through to the load below.
                    if ((new Date().getTime() / 1000 <= (toTime + 1))
                            && (new Date().getTime() / 1000 != currentToTime))
                    {
                        Toast.makeText(ZENE.act,
                                R.string.current_date,
                                Toast.LENGTH_SHORT).show();
                        right.setImageResource(R.mipmap.ic_nav_right_deact);
                    }
                    else
                        {
                        // The new period contains the present moment, so nothing lies beyond it,
                        // but it is still loaded.
                        if (new Date().getTime() / 1000 <= currentToTime)
                            right.setImageResource(R.mipmap.ic_nav_right_deact);
                        if (General.isOnline(ZENE.act))
                        {
                            mProgressBarTripSummary.setVisibility(View.VISIBLE);
                            distanceRing.setMax(100);//Set the max number of steps for the ring.
                            animateProgressBar(75, distanceRing);//Animate the progress bar to 75 percent upto max value.
                            fuelEfficiencyRing.setMax(100);
                            animateProgressBar(75, fuelEfficiencyRing);
                            costRing.setMax(100);
                            animateProgressBar(75, costRing);
                            topSpeedRing.setMax(100);
                            animateProgressBar(75, topSpeedRing);
                            txtUnitCenter.setText("NA");//Set the default unit to be displayed for trip summary.
                            txtValueCenter.setText("NA");//Set the invalid value.
                            mProgressBar.setVisibility(View.INVISIBLE);//Hide the progress bar for the list.
                            mProgressBarLarge.setVisibility(View.VISIBLE);//Show the progress bar for single trip.
                            left.setImageResource(R.mipmap.ic_nav_left);//Change the image of left arrow.
                        }
                        else
                        {
                            noInternet();//Show no internet image and msg.
                        }
                        // The new range runs from the old end plus one second to currentToTime. It
                        // matches the from and to already put into param for getTrips.
                        fromTime = toTime + 1;//Update the from time.
                        toTime = currentToTime;
                        switch (currentTab)
                        {
                            case Today:
                                cal.setTimeInMillis(fromTime * 1000);//Set the new time as the first time.
                                txtTripRange.setText(cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                                        + " (" + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                                break;
                            case Week:
                                cal.setTimeInMillis(fromTime * 1000);//Set the new time as the first time.
                                txtTripRange.setText("Week " + cal.get(Calendar.WEEK_OF_YEAR));
                                break;
                            case Month:
                                cal.setTimeInMillis(fromTime * 1000);//Set the new time as the first time.
                                txtTripRange.setText(getMonth(cal.get(Calendar.MONTH)) + " (" + cal.get(Calendar.YEAR) + ")");
                                break;
                            default:
                                break;
                        }
                        if (General.isOnline(ZENE.act))
                        {

                            Thread getTripSummary = new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Looper.prepare();
                                    RequestParameter param = new RequestParameter();
                                    param.setFrom(fromTime);
                                    param.setTo(toTime);
                                    param.setDevId(ZENE.deviceID);
                                    String requestName = "getTripSummary";
                                    mServerRequest.sendRequest(param,requestName);//Send the request for trip summary.
                                }
                            });
                            getTripSummary.start();
                        }
                        else
                        {
                            noInternet();//Show no internet image and msg.
                        }
                        Log.i("Request Get Trips", compareToTimeValue + " "
                                + currentToTime + " " + lastToTime + " "
                                + firstTripStartTime + " " + fromTime + " "
                                + toTime);
                        String requestName = "getTrips";
                        if (General.isOnline(ZENE.act))
                        {
                            if (TripListAdapter.rsp != null)
                                TripListAdapter.rsp.clear();//Clear the list.
                            if (listadapter != null)
                            {
                                listadapter.notifyDataSetChanged();
                                listadapter = null;
                                buttonPressedStatus = true;//Reset the status of the button.

                            }
                            mServerRequest.sendRequest(param,requestName);//Request for trips.
                            txtmsg.setVisibility(View.INVISIBLE);//Hide the text message.
                        }
                        else
                        {
                            noInternet();//Show no internet image and msg.
                        }
                    }

                }
                else
                {
                    // Moving forward would pass the period of the last trip. Both spinners are
                    // hidden because no request is sent.
                    Toast.makeText(ZENE.act,
                            R.string.navigation_btn_limit,
                            Toast.LENGTH_SHORT).show();//Display toast showing last limit.
                    right.setImageResource(R.mipmap.ic_nav_right_deact);//Change the image of right arrow to deactivate.

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressBarLarge.setVisibility(View.INVISIBLE);
                }
            }
        });
        txtRight.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                right.performClick();//Call onclick of right arrow.
            }
        });
        return rootView;
    }

    /**
     * Animates from the bar's current progress to targetProgress over one second, slowing near the
     * end. targetProgress is in the bar's own units, not a percentage.
     */
    private void animateProgressBar(int targetProgress,ProgressBar progressbar) {

        ObjectAnimator anim = ObjectAnimator.ofInt(progressbar, progressProperty, targetProgress);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(1000); // in ms
        anim.start();

    }

    /**
     * Lets ObjectAnimator drive setProgress through a typed property instead of a method looked up
     * by name.
     */
    final Property<ProgressBar, Integer> progressProperty = new Property<ProgressBar, Integer>(int.class, "progress"){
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
     * Return the Day of the week in String form according to the passed parameter.
     *
     * @param dayNumber the number of day.
     * @return the name of day.
     */
    private static String getDay(int dayNumber)
    {
        String day = null;//The day of string.
        switch (dayNumber)
        {
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            case Calendar.MONDAY:
                day = "Monday";
                break;
            case Calendar.TUESDAY:
                day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                day = "Thursday";
                break;
            case Calendar.FRIDAY:
                day = "Friday";
                break;
            case Calendar.SATURDAY:
                day = "Saturday";
                break;
        }
        // Returns null for values outside Calendar.SUNDAY to Calendar.SATURDAY.
        return day;
    }

    /**
     * Return the Month name in String form according to the passed parameter.
     *
     * @param monthNumber the number of month.
     * @return the name of month.
     */

    public static String getMonth(int monthNumber)
    {
        String month = null;
        switch (monthNumber)
        {
            case Calendar.JANUARY:
                month = "January";
                break;
            case Calendar.FEBRUARY:
                month = "February";
                break;
            case Calendar.MARCH:
                month = "March";
                break;
            case Calendar.APRIL:
                month = "April";
                break;
            case Calendar.MAY:
                month = "May";
                break;
            case Calendar.JUNE:
                month = "June";
                break;
            case Calendar.JULY:
                month = "July";
                break;
            case Calendar.AUGUST:
                month = "August";
                break;
            case Calendar.SEPTEMBER:
                month = "September";
                break;
            case Calendar.OCTOBER:
                month = "October";
                break;
            case Calendar.NOVEMBER:
                month = "November";
                break;
            case Calendar.DECEMBER:
                month = "December";
                break;
        }
        // Calendar.MONTH is zero-based, January being 0. Values outside 0 to 11 give null.
        return month;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // listadapter is static. Clearing it makes the next instance build a new adapter instead
        // of appending to this one.
        listadapter = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Index 2 is used both for the drawer item and for its title. ZENE.fragment is pointed at
        // this instance while it is resumed.
        ZENE.mDrawerList.setItemChecked(2, true);
        ZENE.mDrawerList.setSelection(2);
        ZENE.act.setTitle(ZENE.navMenuTitles[2]);
        ZENE.mDrawerLayout.closeDrawer(ZENE.mDrawerList);
        ZENE.fragment = this;
    }

    /**
     * Send the request of trips according to the passed parameter.
     *
     * @param trip the TRIP which holds the type of trip for which trips needed to fetch.
     */

    public void getTripsRequest(Trip trip)
    {
        // Queued requests tagged json_obj_req are cancelled before a new range is chosen, so
        // replies for the old range are dropped where possible.
        if (ServerCommVolley.getInstance() != null)
            ServerCommVolley.getInstance().cancelPendingRequests("json_obj_req");
        // This is the end of the day, week or month that holds the last trip, computed like the
        // current range below so the two can be compared.
        Calendar calCompareTime = Calendar.getInstance();
        long compareToTimeValue = 0;
        calCompareTime.setTimeInMillis(Long.valueOf(lastTripEndTime) * 1000);
        switch (trip)
        {
            case Today:
                calCompareTime.setFirstDayOfWeek(Calendar.MONDAY);
                calCompareTime.set(Calendar.HOUR_OF_DAY, 23);
                calCompareTime.set(Calendar.MINUTE, 59);
                calCompareTime.set(Calendar.SECOND, 59);
                compareToTimeValue = calCompareTime.getTimeInMillis() / 1000;
                break;
            case Week:
                calCompareTime.setFirstDayOfWeek(Calendar.MONDAY);
                calCompareTime.set(Calendar.DAY_OF_WEEK,
                        Calendar.SUNDAY);
                calCompareTime.set(Calendar.HOUR_OF_DAY, 23);
                calCompareTime.set(Calendar.MINUTE, 59);
                calCompareTime.set(Calendar.SECOND, 59);
                compareToTimeValue = calCompareTime.getTimeInMillis() / 1000;
                break;
            case Month:
                int day = calCompareTime.getActualMaximum(Calendar.DAY_OF_MONTH);
                calCompareTime.set(Calendar.DAY_OF_MONTH,
                        day);
                calCompareTime.set(Calendar.HOUR_OF_DAY, 23);
                calCompareTime.set(Calendar.MINUTE, 59);
                calCompareTime.set(Calendar.SECOND, 59);
                compareToTimeValue = calCompareTime.getTimeInMillis()/1000;
                break;
        }
        // cal starts at the present moment, so this range is the current day, week or month.
        Calendar cal = Calendar.getInstance();
        switch (trip)
        {
            case Today:
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                fromTime = cal.getTimeInMillis() / 1000;
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                toTime = cal.getTimeInMillis() / 1000;

                break;
            case Week:
                // Week example: on Wed 12 Mar this gives Mon 10 Mar 00:00:00 to Sun 16 Mar
                // 23:59:59.
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                fromTime = cal.getTimeInMillis() / 1000;
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                toTime = cal.getTimeInMillis() / 1000;

                break;

            case Month:
                cal.set(Calendar.DAY_OF_MONTH, 1);

                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                fromTime = cal.getTimeInMillis() / 1000;
                cal.set(Calendar.DAY_OF_MONTH,
                        cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                toTime = cal.getTimeInMillis() / 1000;

                break;
        }

        // toTime is the end of the current day, week or month. If it ends after the period holding
        // the last trip, that period has no trips, so the period of the last trip is shown
        // instead.
        if (toTime <= compareToTimeValue)
        {
            Calendar calSetTripRange = Calendar.getInstance();
            switch (trip)
            {
                case Today:
                    calSetTripRange.setFirstDayOfWeek(Calendar.MONDAY);
                    calSetTripRange.set(Calendar.HOUR_OF_DAY, 0);
                    calSetTripRange.set(Calendar.MINUTE, 0);
                    calSetTripRange.set(Calendar.SECOND, 0);
                    txtTripRange.setText(calSetTripRange.get(Calendar.DATE) + "/"
                            + (calSetTripRange.get(Calendar.MONTH) + 1) + "/"
                            + calSetTripRange.get(Calendar.YEAR) + " ("
                            + getDay(calSetTripRange.get(Calendar.DAY_OF_WEEK))
                            + ")");
                    currentTab = Trip.Today;
                    break;
                case Week:
                    calSetTripRange.setFirstDayOfWeek(Calendar.MONDAY);
                    calSetTripRange.set(Calendar.DAY_OF_WEEK,
                            Calendar.MONDAY);
                    calSetTripRange.set(Calendar.HOUR_OF_DAY, 0);
                    calSetTripRange.set(Calendar.MINUTE, 0);
                    calSetTripRange.set(Calendar.SECOND, 0);
                    // For Week and Month this recomputes the same fromTime as above. For Today,
                    // fromTime is left as set above.
                    fromTime = calSetTripRange.getTimeInMillis() / 1000;
                    txtTripRange.setText("Week "
                            + calSetTripRange.get(Calendar.WEEK_OF_YEAR));
                    currentTab = Trip.Week;
                    break;
                case Month:
                    calSetTripRange.set(Calendar.DAY_OF_MONTH, 1);

                    calSetTripRange.set(Calendar.HOUR_OF_DAY, 0);
                    calSetTripRange.set(Calendar.MINUTE, 0);
                    calSetTripRange.set(Calendar.SECOND, 0);
                    fromTime = calSetTripRange.getTimeInMillis() / 1000;
                    txtTripRange.setText(getMonth(calSetTripRange
                            .get(Calendar.MONTH))
                            + " (" + calSetTripRange.get(Calendar.YEAR) + ")");
                    currentTab = Trip.Month;
                    break;
            }
            mProgressBarTripSummary.setVisibility(View.VISIBLE);
            distanceRing.setMax(100);//Set the max number of steps for the ring.
            animateProgressBar(75, distanceRing);//Animate the progress bar to 75 percent upto max value.
            fuelEfficiencyRing.setMax(100);
            animateProgressBar(75, fuelEfficiencyRing);
            costRing.setMax(100);
            animateProgressBar(75, costRing);
            topSpeedRing.setMax(100);
            animateProgressBar(75, topSpeedRing);
            txtUnitCenter.setText("NA");//Set the default unit to be displayed for trip summary.
            txtValueCenter.setText("NA");//Set the invalid value.
            right.setImageResource(R.mipmap.ic_nav_right_deact);
            left.setImageResource(R.mipmap.ic_nav_left);
            if (TripListAdapter.rsp != null)
                TripListAdapter.rsp.clear();//Clear the list.
            mProgressBar.setVisibility(View.INVISIBLE);//Hide the progress bar for the list.
            mProgressBarLarge.setVisibility(View.VISIBLE);//Show the progress bar for single trip.
            if (listadapter != null)
            {
                listadapter.notifyDataSetChanged();
                listadapter = null;
                buttonPressedStatus = true;
            }
            switch (trip)
            {
                case Today:
                    btnToday.setBackgroundColor(ZENE.act.getResources().getColor(R.color.current_tab));
                    btnWeek.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                    btnMonth.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                    break;
                case Week:

                    btnWeek.setBackgroundColor(ZENE.act.getResources().getColor(R.color.current_tab));
                    btnToday.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                    btnMonth.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                    break;
                case Month:

                    btnToday.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                    btnWeek.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                    btnMonth.setBackgroundColor(ZENE.act.getResources().getColor(R.color.current_tab));
                    break;
            }
            RequestParameter param = new RequestParameter();
            param.setCount("5");
            param.setDevId(ZENE.deviceID);
            param.setFrom(fromTime);
            param.setTo(toTime);
            String requestName = "getTrips";
            // The summary thread is started before the trips request. Both replies come back
            // through tripHandler in whatever order they arrive.
            if (General.isOnline(ZENE.act))
            {
                Thread getTripSummary = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        RequestParameter param = new RequestParameter();
                        param.setFrom(fromTime);
                        param.setTo(toTime);
                        param.setDevId(ZENE.deviceID);
                        String requestName = "getTripSummary";
                        mServerRequest.sendRequest(param,requestName);//Send the request for trip summary.
                    }
                });
                getTripSummary.start();// Send the request for trip summary.
            }
            else
            {
                noInternet();//Show no internet image and msg.
            }
            if (General.isOnline(ZENE.act))
            {
                if (TripListAdapter.rsp != null)
                    TripListAdapter.rsp.clear();
                mServerRequest.sendRequest(param,requestName);
                txtmsg.setVisibility(View.INVISIBLE);
            }
            else
            {
                noInternet();//Show no internet image and msg.
            }
        }
        else
        {
            // A toast names the empty period, then the same kind of period around the last trip is
            // loaded, which shows its own spinner.
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarLarge.setVisibility(View.INVISIBLE);
            switch (trip)
            {
                case Today:
                    Toast.makeText(ZENE.act,
                            R.string.no_trip_for_today,
                            Toast.LENGTH_SHORT).show();
                    fetchLastTrip(Trip.Today);
                    break;
                case Week:
                    Toast.makeText(ZENE.act,
                            R.string.no_trip_for_week,
                            Toast.LENGTH_SHORT).show();
                    fetchLastTrip(Trip.Week);
                    break;
                case Month:
                    Toast.makeText(ZENE.act,
                            R.string.no_trip_for_month,
                            Toast.LENGTH_SHORT).show();
                    fetchLastTrip(Trip.Month);
                    break;
            }
        }
    }

    /**
     * Handle the response came from the server for the trips requested from the from and to parameters of the arrows.
     *
     * @param stringResponse the string which holds the json response.
     */

    private void responseActionTrips(String stringResponse)
    {
        Log.i("Response string", ": " + stringResponse);
        ResponseParameter response = ZENE.mGson.fromJson(stringResponse, ResponseParameter.class);
        // isPending is passed on as tripsLeft and tells the adapter whether more trips remain in
        // the range.
        boolean tripsleft = response.isPending();
        ArrayList<ResponseParameter> mResponseList = new ArrayList<>();
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressBarLarge.setVisibility(View.INVISIBLE);
        int index = 0;
        // A missing index means 0. A present index must be numeric.
        if (response.getIndex() != null)
            index = Integer.parseInt(response.getIndex());
        TripListAdapter.tripRequest = true;
        ResponseParameter rsp[] = response.getTrips();
        long compFromTime = response.getStartTimestamp();
        if (rsp != null)
        {
            Log.i("Response Length", ": " + rsp.length);

            if (rsp.length != 0)
            {
                txtmsg.setVisibility(View.INVISIBLE);
                for (int i = 0; i < rsp.length; i++)
                {
                    mResponseList.add(rsp[i]);
                }
                // Replies whose startTimestamp differs from the range now shown are ignored. This
                // covers late replies after navigation; the spinners above are hidden in any case.
                if (compFromTime == fromTime)
                {
                    // Trips are appended to the shared list only when an adapter exists and
                    // buttonPressedStatus is false. Every range change in this class nulls the
                    // adapter and sets the flag to true, which forces a fresh adapter.
                    if ((listadapter != null) && (!buttonPressedStatus))
                    {
                        TripListAdapter.tripsLeft = tripsleft;
                        TripListAdapter.fromTime = fromTime;
                        TripListAdapter.toTime = toTime;
                        for (int i = 0; i < mResponseList.size(); i++)
                        {
                            TripListAdapter.rsp.add(mResponseList.get(i));
                        }
                        TripListAdapter.index = index;
                        mProgressBar.setVisibility(View.GONE);
                        mProgressBarLarge.setVisibility(View.INVISIBLE);
                        listadapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // mResponseList is a new local list, so clearing the shared rsp list does
                        // not touch the trips being shown.
                        if (TripListAdapter.rsp != null)
                        {
                            TripListAdapter.rsp.clear();
                            Log.i("List Clear Check", "Cleared");
                        }
                        listadapter = new TripListAdapter(mResponseList,
                                ZENE.act, rootView, tripsleft, fromTime,
                                toTime, index);
                        listTrips.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mProgressBarLarge.setVisibility(View.INVISIBLE);
                        listTrips
                                .setAdapter(listadapter);
                        listadapter.notifyDataSetChanged();

                    }
                }
            }
            else
            {
                // An empty trips array means the range has no trips. The list is emptied and the
                // no_trips message is shown.
                if (TripListAdapter.rsp != null)
                    TripListAdapter.rsp.clear();
                if (listadapter != null)
                {
                    listadapter.notifyDataSetChanged();
                    listadapter = null;
                    buttonPressedStatus = true;
                }
                txtmsg.setText(ZENE.act.getResources().getString(R.string.no_trips));
                txtmsg.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mProgressBarLarge.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // A missing trips array is treated as the device having no trips at all, and the
            // summary spinner is hidden too.
            txtmsg.setText(ZENE.act.getResources().getString(R.string.no_trips_for_current_dongle));
            txtmsg.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarLarge.setVisibility(View.INVISIBLE);
            mProgressBarTripSummary.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handle the response came from the server for the trips summary requested from the from and to parameters of the arrows and on other parameter's data.
     *
     * @param stringResponse the string which holds the json response.
     */

    private void responseActionGetTripSummary(String stringResponse)
    {
        Log.i("Response string", ": " + stringResponse);
        ResponseParameter responseTripSummary = ZENE.mGson.fromJson(stringResponse, ResponseParameter.class);
        mProgressBarLarge.setVisibility(View.INVISIBLE);
        int maxEco = 30;
        // maxEco comes from the cached getVehicleProfile reply in the Volley cache. Without a
        // cache entry, or if its maxMileage cannot be parsed, it falls back to 30.
        final Cache cache = ServerCommVolley.getInstance().getRequestQueue().getCache();
        final Cache.Entry entryCarName = cache.get(Constant.url + "/getVehicleProfile");
        if(entryCarName!=null)
        {
            try {
                String data = new String(entryCarName.data, "UTF-8");
                ResponseParameter mResponseParameter = ZENE.mGson.fromJson(data, ResponseParameter.class);
                maxEco = Integer.parseInt(mResponseParameter.getMaxMileage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        else
        {
            maxEco=30;
        }
        // An exact "{}" body means there is no summary for the range, and the rings get the
        // placeholder values instead.
        if (!stringResponse.equals("{}"))
        {
            float distance = Float.valueOf(responseTripSummary.getDistanceKm());
            int distanceInt = (int) distance;
            mProgressBarTripSummary.setVisibility(View.INVISIBLE);
            // The ring's max is the whole-km distance, and progress is three-quarters of it.
            // Example: "120.7" gives distanceInt 120 and progress 90 out of 120.
            distanceRing.setMax(distanceInt);
           animateProgressBar(ringCalculator(distanceInt), distanceRing);
            Log.i("Distance value", distanceInt + "   " + ringCalculator(distanceInt));
            txtValueCenter.setText(responseTripSummary.getDistanceKm());
            txtUnitCenter.setText(ZENE.act.getResources().getString(R.string.unitdistance));
            fuelEfficiencyRing.setMax(maxEco);
           int ecoT = 0;
            if (responseTripSummary.getEconomy() != null)
            {
                ecoT = Integer.parseInt(responseTripSummary.getEconomy());
            }
            // Economy at or above maxEco is capped at maxEco. Example: maxEco 30 and economy 24
            // give 18 out of 30; economy 45 gives 22 out of 30.
            if (maxEco <= ecoT)
            {
                animateProgressBar(ringCalculator(maxEco), fuelEfficiencyRing);
            }
            else
            {
                animateProgressBar(ringCalculator(ecoT), fuelEfficiencyRing);
                }
            // bestCost is what the distance would cost at maxEco with this summary's price per
            // unit of fuel. Example: 120 km / 30 = 4 ideal; cost 500 / fuel 5 = 100 per unit;
            // bestCost 400.
            float disTemp = distanceInt;
            float maxEcoTemp = maxEco;
            float idealFuelConsumed = disTemp / maxEcoTemp;
            // Cost, economy and speeds must be integer strings. Distance and fuel may be decimals.
            int costTemp = Integer.parseInt(responseTripSummary.getCost());
            float fuelTemp = Float.valueOf(responseTripSummary.getFuelConsumed());
            // Dividing an int by a float gives float division, so the fractional price is kept.
            float perLiterCost = costTemp / fuelTemp;
            int bestCost = (int) (idealFuelConsumed * perLiterCost);
            int actualCost = Integer.parseInt(responseTripSummary.getCost());
            // Example: actual 500 and best 400 give a cost ring of 375 out of 500, increase 100,
            // percentageIncrease 0.2 and a factor of 0.55. A second animation then moves
            // distanceRing toward 120 * 0.55 = 66 instead of 90.
            if (bestCost < actualCost)
            {
                costRing.setMax(actualCost);
               animateProgressBar(ringCalculator(actualCost), costRing);
                int increase = (actualCost - bestCost);
                double percentageIncrease = (double) increase / (actualCost);
                double multiplyingFactor = 0.75 - percentageIncrease;
                int updatedDistanceValue = (int) (distanceInt * multiplyingFactor);
                animateProgressBar(updatedDistanceValue,distanceRing);
                Log.i("Distance value", distanceRing.getMax() + "   " + distanceRing.getProgress() + "incres" + increase + " percentainc " + percentageIncrease + " " + "multipfac " + multiplyingFactor + "  " + updatedDistanceValue + "IdealFue" + idealFuelConsumed + "perliter" + perLiterCost + "Bestcost" + bestCost);
            }
            else if (bestCost > actualCost)
            {
                // Cheaper than ideal: the ring's max is bestCost, so actual spending fills less.
                // Example: best 400, actual 300 gives 225 out of 400.
                costRing.setMax(bestCost);

                animateProgressBar(ringCalculator(actualCost),costRing);
            }

            else if (bestCost == actualCost)
            {
                // Equal costs give the standard three-quarter fill.
                costRing.setMax(actualCost);
                animateProgressBar(ringCalculator(actualCost),costRing);
            }
            Log.i("Distance value",distanceRing.getMax() + "   " + distanceRing.getProgress());
            // Holds the top speed from the latest summary, not an average.
            maxAvgSpeed = (Integer.parseInt(responseTripSummary.getMaxSpeed()));
            // The ring's max is the larger of average and top speed, and progress is always
            // three-quarters of the average. Example: avg 40, max 80 gives 30 out of 80.
            if (Integer.parseInt(responseTripSummary.getAvgSpeed()) >= Integer.parseInt(responseTripSummary.getMaxSpeed()))
            {
                topSpeedRing.setMax(Integer.parseInt(responseTripSummary.getAvgSpeed()));
				animateProgressBar(ringCalculator(Integer.parseInt(responseTripSummary.getAvgSpeed())),topSpeedRing);
            }
            else
            {
                 topSpeedRing.setMax(Integer.parseInt(responseTripSummary.getMaxSpeed()));
				 animateProgressBar(ringCalculator(Integer.parseInt(responseTripSummary.getAvgSpeed())),topSpeedRing);
            }
            // Each summary reply replaces these listeners, so a tap shows that reply's value for
            // this ring.
            distanceRing.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (responseTripSummary != null)
                    {
                        if (responseTripSummary.getDistanceKm() != null)
                        {
                            txtValueCenter.setText(responseTripSummary.getDistanceKm());
                            txtUnitCenter.setText(ZENE.act.getResources().getString(R.string.unitdistance));
                        }
                    }
                }
            });
            fuelEfficiencyRing.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (responseTripSummary != null)
                    {
                        if (responseTripSummary.getEconomy() != null)
                        {
                            txtValueCenter.setText(responseTripSummary.getEconomy());
                            txtUnitCenter.setText(ZENE.act.getResources().getString(R.string.uniteconomy));
                        }
                    }

                }
            });
            costRing.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (responseTripSummary != null)
                    {
                        if (responseTripSummary.getCost() != null)
                        {
                            txtValueCenter.setText(responseTripSummary.getCost());
                            txtUnitCenter.setText(ZENE.act.getResources().getString(R.string.rs));
                        }
                    }

                }
            });
            topSpeedRing.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (responseTripSummary != null)
                    {
                        if (responseTripSummary.getAvgSpeed() != null)
                        {
                            txtValueCenter.setText(responseTripSummary.getAvgSpeed());
                            txtUnitCenter.setText(ZENE.act.getResources().getString(R.string.unitspeed));
                        }
                    }

                }
            });
        }
        else
        {
            mProgressBarTripSummary.setVisibility(View.INVISIBLE);
            distanceRing.setMax(100);//Set the max number of steps for the ring.
            animateProgressBar(75, distanceRing);//Animate the progress bar to 75 percent upto max value.
            fuelEfficiencyRing.setMax(100);
            animateProgressBar(75, fuelEfficiencyRing);
            costRing.setMax(100);
            animateProgressBar(75, costRing);
            topSpeedRing.setMax(100);
            animateProgressBar(75, topSpeedRing);
            txtUnitCenter.setText("NA");//Set the default unit to be displayed for trip summary.
            txtValueCenter.setText("NA");//Set the invalid value.
        }
    }

    /**
     * To calculate the value of the progress according ot the passed value.
     * @param value the value of the percentage.
     * @return the calculated value.
     */

    private static int ringCalculator(int value)
    {
        // Truncates three-quarters of the value. Example: 121 gives 90 (90.75). Rings are never
        // filled past three-quarters of their max.
        return (int) (0.75 * value);
    }

    /**
     * Handle the response of the last trip range and show the icons and layout of main screen.
     * @param response The string which holds the json response.
     */

    private void responseActionGetLastTripRange(String response)
    {
        // Stores the first and last trip times and loads the period of the last trip. Any response
        // code other than success or failure changes nothing, so the controls stay disabled.
        System.out.println("Full Response :" + response);
        ResponseParameter mResponseParameter = ZENE.mGson.fromJson(response, ResponseParameter.class);
        int responseCode = mResponseParameter.getRspCode();
        General.ResponseCode rsp = General.ResponseCode.getVal(responseCode);
        if (rsp == General.ResponseCode.General_Success)
        {
            lastTripEndTime = String.valueOf(mResponseParameter.getEndTimestamp());
            firstTripStartTime = mResponseParameter.getStartTimestamp1();
            // The Today period around the last trip is loaded first, so the initial screen never
            // opens on an empty day.
            fetchLastTrip(Trip.Today);
            btnToday.setEnabled(true);
            btnWeek.setEnabled(true);
            btnMonth.setEnabled(true);
            left.setEnabled(true);
            right.setEnabled(true);
            txtLeft.setEnabled(true);
            txtRight.setEnabled(true);
            left.setImageResource(R.mipmap.ic_nav_left);
        }
        else if (rsp == General.ResponseCode.General_Failure)
        {
            // The device has no trips, so all navigation is locked and every spinner is hidden.
            txtmsg.setText(ZENE.act.getResources().getString(R.string.no_trips_for_current_dongle));
            txtmsg.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarLarge.setVisibility(View.INVISIBLE);
            mProgressBarTripSummary.setVisibility(View.INVISIBLE);
            btnToday.setEnabled(false);
            btnWeek.setEnabled(false);
            btnMonth.setEnabled(false);
            left.setEnabled(false);
            right.setEnabled(false);
            txtLeft.setEnabled(false);
            txtRight.setEnabled(false);
            left.setImageResource(R.mipmap.ic_nav_left_deact);
        }
    }

    /**
     * Fetch the trips according to the type of day, week or month.
     *
     * @param type the enum which holds the type of the day, week or month.
     */
    private void fetchLastTrip(Trip type)
    {
        // Builds the day, week or month around lastTripEndTime, not around the present, and
        // requests both its summary and its trips.
        if (!General.isOnline(ZENE.act))
        {
            noInternet();//Show no internet image and msg.
        }
        RequestParameter param = new RequestParameter();
        param.setCount("5");
        param.setDevId(ZENE.deviceID);
        Calendar cal = Calendar.getInstance();
        // lastTripEndTime must be numeric seconds. "0" would build a range at the epoch.
        cal.setTimeInMillis(Long.valueOf(lastTripEndTime) * 1000);
        String requestName = "getTrips";
        switch (type)
        {
            case Today:
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                fromTime = cal.getTimeInMillis() / 1000;
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                toTime = cal.getTimeInMillis() / 1000;
                txtTripRange.setText(cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + " (" + getDay(cal.get(Calendar.DAY_OF_WEEK)) + ")");
                btnToday.setBackgroundColor(ZENE.act.getResources().getColor(R.color.current_tab));
                btnWeek.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                btnMonth.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                currentTab = Trip.Today;
                break;
            case Week:
                // Example: a last trip on Wed 12 Mar gives Mon 10 Mar 00:00:00 to Sun 16 Mar
                // 23:59:59.
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                fromTime = cal.getTimeInMillis() / 1000;
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                toTime = cal.getTimeInMillis() / 1000;
                txtTripRange.setText("Week " + cal.get(Calendar.WEEK_OF_YEAR));
                currentTab = Trip.Week;
                btnWeek.setBackgroundColor(ZENE.act.getResources().getColor(R.color.current_tab));
                btnToday.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                btnMonth.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));

                break;
            case Month:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                fromTime = cal.getTimeInMillis() / 1000;
                // Example: a last trip in February gives 1 Feb 00:00:00 to 28 or 29 Feb 23:59:59.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                toTime = cal.getTimeInMillis() / 1000;
                txtTripRange.setText(getMonth(cal.get(Calendar.MONTH))
                        + " (" + cal.get(Calendar.YEAR) + ")");
                currentTab = Trip.Month;
                btnToday.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                btnWeek.setBackgroundColor(ZENE.act.getResources().getColor(R.color.skyblue_btn_color));
                btnMonth.setBackgroundColor(ZENE.act.getResources().getColor(R.color.current_tab));

                break;
        }
        param.setFrom(fromTime);
        param.setTo(toTime);
        if (General.isOnline(ZENE.act))
        {
            Thread getTripSummary = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();
                    RequestParameter param = new RequestParameter();
                    param.setFrom(fromTime);
                    param.setTo(toTime);
                    param.setDevId(ZENE.deviceID);
                    String requestName = "getTripSummary";
                    mServerRequest.sendRequest(param,requestName);//Send the request for trip summary.
                }
            });
            getTripSummary.start();
        }
        else
        {
            noInternet();//Show no internet image and msg.
        }
        // The list is emptied and the adapter dropped before the request, so the reply builds a
        // fresh adapter for this range.
        if (General.isOnline(ZENE.act))
        {

            mProgressBarTripSummary.setVisibility(View.VISIBLE);
            distanceRing.setMax(100);//Set the max number of steps for the ring.
            animateProgressBar(75, distanceRing);//Animate the progress bar to 75 percent upto max value.
            fuelEfficiencyRing.setMax(100);
            animateProgressBar(75, fuelEfficiencyRing);
            costRing.setMax(100);
            animateProgressBar(75, costRing);
            topSpeedRing.setMax(100);
            animateProgressBar(75, topSpeedRing);
            txtUnitCenter.setText("NA");//Set the default unit to be displayed for trip summary.
            txtValueCenter.setText("NA");//Set the invalid value.
            right.setImageResource(R.mipmap.ic_nav_right_deact);
            left.setImageResource(R.mipmap.ic_nav_left);
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarLarge.setVisibility(View.VISIBLE);
            if (TripListAdapter.rsp != null)
                TripListAdapter.rsp.clear();
            if (listadapter != null)
            {
                listadapter.notifyDataSetChanged();
                listadapter = null;
                buttonPressedStatus = true;
            }
            txtmsg.setVisibility(View.INVISIBLE);
			mServerRequest.sendRequest(param, requestName);
        }
        else
        {
            noInternet();//Show no internet image and msg.
        }

    }

    /**
     * Shows the no-internet text and toast and hides all three spinners, so no loading state is
     * left on screen.
     */
    private void noInternet()
    {
        txtmsg.setText(ZENE.act.getResources().getString(R.string.no_internet));
        txtmsg.setVisibility(View.VISIBLE);
        Toast.makeText(ZENE.act,
                R.string.no_internet,
                Toast.LENGTH_SHORT).show();
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressBarLarge.setVisibility(View.INVISIBLE);
        mProgressBarTripSummary.setVisibility(View.INVISIBLE);
    }
}
