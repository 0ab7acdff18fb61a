/*
 * Turns each ResponseParameter in a shared list into a list row whose layout, colours and
 * behaviour depend on listType. Engine, coolant and battery rows show a formatted time and turn
 * grey when status is 0. They give press feedback, and a tap toggles a detail panel; tapping that
 * panel opens ObdDetail with the fault ID, the shown time, the type and the status. Service rows
 * show a cost instead, take an icon and colour from the item's type, and stay disabled. Where the
 * layout has a remove icon, it deletes from the caller's list, writes a new total into
 * HealthDiagnosticsFragment's static cost label and refreshes.
 */
package com.lorvidex.smart.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.view.HealthDiagnosticsFragment;
import com.lorvidex.smart.view.ObdDetail;
import com.lorvidex.smart.view.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HealthListAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy, so removals made by the remove icon are seen by whoever
     * passed it in.
     */
    ArrayList<ResponseParameter> rsp;
    /**
     * Holds the row most recently built by getView; each call overwrites it.
     */
    View rowView;
    /**
     * Supplies the inflater, font assets, string resources and fragment manager that every row
     * uses.
     */
    Activity act;
    /**
     * Chooses the layout, colours and click behaviour for all rows; it must be non-null because
     * getView switches on it.
     */
    General.Health listType;

    public HealthListAdapter(Activity act, ArrayList<ResponseParameter> rsp, General.Health listType) {
        this.act = act;
        this.rsp = rsp;
        this.listType = listType;
    }
    
    @Override
    public int getCount() {
        // The count follows the list live, so a removal shows once notifyDataSetChanged rebuilds
        // the rows.
        return rsp.size();
    }

    @Override
    public Object getItem(int position) {
        return rsp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The recycled view is replaced below, because every call inflates a fresh row for the
        // chosen layout.
        rowView = convertView;

        TextView txtDescription;
        TextView txtTime;
        ImageView dtcIcon;
        RelativeLayout rl_main_child;

        LayoutInflater inflater = act.getLayoutInflater();

        // Each type has its own layout and view ids; the default branch reuses the engine layout
        // and ids for any other Health value.
        switch (listType) {
            case engine:

                rowView = inflater.inflate(R.layout.dtclistchilditemengine, null);
                txtDescription = rowView.findViewById(R.id.txtEngineLight);
                txtTime = rowView.findViewById(R.id.txtEngineLightTime);
                dtcIcon = rowView.findViewById(R.id.imgLeftEngine);
                break;

            case coolant:

                rowView = inflater.inflate(R.layout.dtclistchilditemcoolant, null);
                txtDescription = rowView.findViewById(R.id.txtcoolantLight);
                txtTime = rowView.findViewById(R.id.txtcoolantLightTime);
                dtcIcon = rowView.findViewById(R.id.imgLeftcoolant);
                break;

            case battery:

                rowView = inflater.inflate(R.layout.dtclistchilditembattery, null);
                txtDescription = rowView.findViewById(R.id.txtbatteryLight);
                txtTime = rowView.findViewById(R.id.txtbatteryLightTime);
                dtcIcon = rowView.findViewById(R.id.imgLeftbattery);
                break;

            case services:

                rowView = inflater.inflate(R.layout.dtclistchilditemservice, null);
                txtDescription = rowView.findViewById(R.id.txtserviceLight);
                txtTime = rowView.findViewById(R.id.txtserviceLightTime);
                dtcIcon = rowView.findViewById(R.id.imgLeftservice);
                break;

            default: {

                rowView = inflater.inflate(R.layout.dtclistchilditemengine, null);
                txtDescription = rowView.findViewById(R.id.txtEngineLight);
                txtTime = rowView.findViewById(R.id.txtEngineLightTime);
                dtcIcon = rowView.findViewById(R.id.imgLeftEngine);
                break;
            }
        }

        // The detail text uses the same id in every layout, so it is looked up once after the
        // switch.
        final TextView txtDetail1 = rowView.findViewById(R.id.details1);

        // The font is loaded from assets each time a row is built and is applied to all three text
        // fields.
        Typeface face = Typeface.createFromAsset(act.getAssets(), "Fonts/varelaround-regular-webfont.ttf");
        txtDescription.setTypeface(face);
        txtTime.setTypeface(face);
        txtDetail1.setTypeface(face);
        
        ImageView imgRemove = rowView.findViewById(R.id.imgServiceComponentRemove);
        // findViewById returns null when the inflated layout has no remove icon, so only layouts
        // that contain one get this handler.
        if (imgRemove != null) {

            imgRemove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // position was captured when this row was built; notifyDataSetChanged below
                    // rebuilds the rows, so later taps use current positions.
                    rsp.remove(position);

                    // The total is recomputed from every remaining item rather than by subtracting
                    // the removed one, and items with a null cost add nothing. Example: remaining
                    // costs "500", null and "250" give 750, shown as the rs string, a space, then
                    // 750.
                    int totalCost = 0;
                    for (int i = 0; i < rsp.size(); i++) {
                        if (rsp.get(i).getCost() != null) {
                            // Each non-null cost has to be a plain integer string for parseInt.
                            totalCost = totalCost + Integer.parseInt(rsp.get(i).getCost());
                        }
                        HealthDiagnosticsFragment.lableCostLowerRight.setText(act.getResources().getString(R.string.rs) + " " + totalCost);
                    }

                    // When the last item is removed the loop above never runs, so this line sets
                    // the label to the rs string followed by 0.
                    if (rsp.size() == 0) {
                        HealthDiagnosticsFragment.lableCostLowerRight.setText(act.getResources().getString(R.string.rs) + " " + totalCost);
                    }

                    notifyDataSetChanged();
                }
            });

        }

        final RelativeLayout rlDetail = rowView.findViewById(R.id.rlDetail);
        // The detail panel starts hidden in every row and is shown or hidden by tapping the main
        // row.
        rlDetail.setVisibility(View.GONE);
        
        if (listType == General.Health.services)
            rlDetail.setEnabled(false);
        // In the service case the time field shows the cost,
        // so only the cost is set there.
        String time = null;
        // Timestamps are treated as seconds and multiplied by 1000 to give Date its milliseconds.
        if (listType != General.Health.services) {

            Date d = new Date();
            d.setTime(Long.valueOf(rsp.get(position).getTimestamp()) * 1000);
            // The pattern gives the day, a short month name, the year, the 12-hour time and an
            // AM/PM marker.
            SimpleDateFormat formatDate = new SimpleDateFormat("d MMM yyyy hh:mm aaa");

            Date resolvedD = new Date();

            // A start-to-resolved range is shown only for status 0 with a positive last-update
            // time; the null check runs first, so Long.valueOf never receives null here.
            if (rsp.get(position).getStatus() == 0 &&
                    rsp.get(position).getLastUpdateTimestamp() != null && Long.valueOf(rsp.get(position).getLastUpdateTimestamp()) > 0 ) {

                resolvedD.setTime(Long.valueOf(rsp.get(position).getLastUpdateTimestamp()) * 1000);
                // The text reads as the start time, a dash, then the resolved time, both in the
                // pattern above.
                time = formatDate.format(d) + " - " + formatDate.format(resolvedD);
            } else {
                time = formatDate.format(d);
            }

            txtTime.setText(time);

            txtDescription.setText(rsp.get(position).getTitle());
        } else {

            txtDescription.setText(rsp.get(position).getTitle());
            // A missing cost is displayed as 0, so the field is never left empty.
            if (rsp.get(position).getCost() == null)
                txtTime.setText(act.getResources().getString(R.string.rs) + " 0");
            else {
                txtTime.setText(act.getResources().getString(R.string.rs) + " " + rsp.get(position).getCost());
            }
        }
        // Copied into a final local so the detail click handler can pass it on; it stays null for
        // service rows.
        final String detailTime = time;

        switch (listType) {
            case engine:

                rl_main_child = rowView.findViewById(R.id.rlEngineLightView);
                // Status 0 rows are painted grey; rows with any other status keep the layout's
                // background until touched.
                if (rsp.get(position).getStatus() == 0)
                    rl_main_child.setBackgroundColor(Color.GRAY);
                rl_main_child.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
					@Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // A press darkens the row; release or cancel restores the colour for its
                        // status, grey for 0 and the engine colour otherwise.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // PRESSED

                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.DKGRAY);
                                else
                                    view.setBackgroundResource(R.color.engine_dtc_pressed);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // RELEASED
                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.GRAY);
                                else
                                    view.setBackgroundResource(R.color.light_red);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                // CANCEL
                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.GRAY);
                                else
                                    view.setBackgroundResource(R.color.light_red);
                                break;
                            }
                        }

                        // Returning false leaves the event unconsumed, so the row's click listener
                        // still fires on release.
                        return false;
                    }
                });

                break;

            case coolant:

                rl_main_child = rowView.findViewById(R.id.rlcoolantLightView);
                if (rsp.get(position).getStatus() == 0)
                    rl_main_child.setBackgroundColor(Color.GRAY);
                rl_main_child.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
					@Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Same press and release pattern as the engine rows, using the coolant
                        // colours.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // PRESSED
                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.DKGRAY);
                                else
                                    view.setBackgroundResource(R.color.coolant_dtc_pressed);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // RELEASED
                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.GRAY);
                                else
                                    view.setBackgroundResource(R.color.coolant_dtc_color);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                // CANCEL
                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.GRAY);
                                else
                                    view.setBackgroundResource(R.color.coolant_dtc_color);
                                break;
                            }
                        }

                        return false;
                    }
                });

                break;

            case battery:

                rl_main_child = rowView.findViewById(R.id.rlbatteryLightView);
                if (rsp.get(position).getStatus() == 0)
                    rl_main_child.setBackgroundColor(Color.GRAY);
                rl_main_child.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
					@Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Same press and release pattern as the engine rows, using the battery
                        // colours.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // PRESSED

                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.DKGRAY);
                                else
                                    view.setBackgroundResource(R.color.battery_dtc_pressed);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // RELEASED

                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.GRAY);
                                else
                                    view.setBackgroundResource(R.color.battery_dtc_color);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                // CANCEL

                                if (rsp.get(position).getStatus() == 0)
                                    view.setBackgroundColor(Color.GRAY);
                                else
                                    view.setBackgroundResource(R.color.battery_dtc_color);
                                break;
                            }
                        }

                        return false;
                    }
                });

                break;

            case services:

                rl_main_child = rowView.findViewById(R.id.rlserviceLightView);
                // The type is matched against the ordinal of each Health constant written as a
                // string. A null type gets the service icon and colour, and any other value keeps
                // the layout's defaults. Service rows get no touch feedback.
                if (String.valueOf(General.Health.engine.ordinal()).equals(rsp.get(position).getType())) {
                    dtcIcon.setImageResource(R.mipmap.ic_engine_white);
                    rl_main_child.setBackgroundResource(R.color.light_red);
                } else if (String.valueOf(General.Health.battery.ordinal()).equals(rsp.get(position).getType())) {
                    dtcIcon.setImageResource(R.mipmap.ic_battery_white);
                    rl_main_child.setBackgroundResource(R.color.battery_dtc_color);
                } else if (String.valueOf(General.Health.coolant.ordinal()).equals(rsp.get(position).getType())) {
                    dtcIcon.setImageResource(R.mipmap.ic_coolant_white);
                    rl_main_child.setBackgroundResource(R.color.coolant_dtc_color);
                } else if (rsp.get(position).getType() == null) {
                    dtcIcon.setImageResource(R.mipmap.ic_services_white);
                    rl_main_child.setBackgroundResource(R.color.Cyan_ZENE_75_Trans);
                }

                break;

            default: {

                // Other Health values use the engine layout with fixed colours and no grey for
                // status 0.
                rl_main_child = rowView.findViewById(R.id.rlEngineLightView);

                rl_main_child.setOnTouchListener(new View.OnTouchListener() {

                    @SuppressLint("ClickableViewAccessibility")
					@Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // PRESSED
                                view.setBackgroundResource(R.color.icon_pressed);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // RELEASED
                                view.setBackgroundResource(R.color.light_red);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                // CANCEL
                                view.setBackgroundResource(R.color.light_red);
                                break;
                            }
                        }

                        return false;
                    }
                });

                break;
            }
        }

        // A disabled service row does not deliver clicks; the click handler below also checks
        // listType.
        if (listType == General.Health.services) {
            rl_main_child.setEnabled(false);
        }

        rl_main_child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listType != General.Health.services) {
                    // The brief is loaded into the detail text only when the panel is opened, not
                    // when it is closed.
                    if (rlDetail.getVisibility() == View.GONE) {
                        rlDetail.setVisibility(View.VISIBLE);
                        txtDetail1.setText(rsp.get(position).getBrief());
                    } else {
                        rlDetail.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The panel shows a darker overlay while pressed; returning false lets its click listener
        // below still run.
        rlDetail.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // PRESSED
                        view.setBackgroundResource(R.color.black30);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // RELEASED
                        view.setBackgroundResource(R.color.black40);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // CANCEL
                        view.setBackgroundResource(R.color.black40);
                        break;
                    }
                }

                return false;
            }
        });

        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments carry the fault ID, the shown time string, the Health type as a
                // Serializable and the status, under fixed string keys.
                Fragment newFragment = new ObdDetail();

                Bundle args = new Bundle();
                args.putString("Fault ID", rsp.get(position).getFaultId());
                args.putString("time", detailTime);
                args.putSerializable("type", listType);
                args.putInt("status", rsp.get(position).getStatus());
                newFragment.setArguments(args);

                // Replacing frame_container and adding the change to the back stack lets the back
                // button return to this list; the animations slide the detail in from the right.
                FragmentTransaction transaction = act.getFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
                transaction.replace(R.id.frame_container, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return rowView;
    }

}
