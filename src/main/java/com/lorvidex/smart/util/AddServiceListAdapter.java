/*
 * Turns a list of ResponseParameter entries into selectable rows that each show a title and a
 * cost. Tapping a row toggles that entry's selected flag and recolours the row. The list lives in
 * a static field, so every instance, and any code that reads AddServiceListAdapter.rsp, shares the
 * same list, and selection changes are written straight into those objects. getView paints each
 * row from the current selected flag, so the highlight survives redraws and scrolling.
 */
package com.lorvidex.smart.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.view.R;

import java.util.ArrayList;

public class AddServiceListAdapter extends BaseAdapter {
    Activity act;
    /**
     * Static, so the last constructor call that passes a list replaces it for all instances. The
     * no-argument constructor leaves it as it was, so a list must be set before the adapter is
     * shown.
     */
    public static ArrayList<ResponseParameter> rsp;
    Gson mGson = new Gson();
    boolean reqStatus = true;

    public AddServiceListAdapter() {
    }

    public AddServiceListAdapter(Activity _act, ArrayList<ResponseParameter> _rsp) {
        super();
        this.act = _act;
        this.rsp = _rsp;
    }

    @Override
    public int getCount() {
        return rsp.size();
    }

    @Override
    public Object getItem(int position) {
        return rsp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so ids do not tell rows apart.
        return 0;
    }
    
    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	Log.i("Inside List","Adapter");
        View rowView = act.getLayoutInflater().inflate(R.layout.addservicechild, null);
        TextView txtServiceName = (TextView) rowView.findViewById(R.id.serviceName);
        TextView txtServiceCost = (TextView) rowView.findViewById(R.id.txtServiceCost);

        // Set font family
        Typeface face = Typeface.createFromAsset(act.getAssets(), "Fonts/varelaround-regular-webfont.ttf");
        txtServiceName.setTypeface(face);
        txtServiceCost.setTypeface(face);

        txtServiceName.setText(rsp.get(position).getTitle());
        // A null cost is shown as the currency label followed by " 0".
        if(rsp.get(position).getCost()==null)
            txtServiceCost.setText(act.getResources().getString(R.string.rs)+" "+0);
        else
            txtServiceCost.setText(act.getResources().getString(R.string.rs)+" "+rsp.get(position).getCost());

        final RelativeLayout rlService = (RelativeLayout) rowView.findViewById(R.id.rlserviceChild);

        // Gives press feedback only. Returning false lets the event continue, so the click
        // listener below still receives the tap.
        rlService.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.color.Transparent_Grey);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.color.Gray);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled press gets no click, so it restores the colour that matches
                        // the stored selection.
                        v.setBackgroundResource(rsp.get(position).isSelected() ? R.color.Cyan_ZENE : R.color.Gray);
                        break;
                }
                return false;
            }
        });

        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after ACTION_UP has set the row grey. The toggle then leaves a newly
                // selected row in the highlight colour and a deselected one grey.
                if(rsp.get(position).isSelected())
                {
                    v.setBackgroundColor(act.getResources().getColor(R.color.Gray));
                    rsp.get(position).setSelected(false);
                }
                else
                {
                    v.setBackgroundColor(act.getResources().getColor(R.color.Cyan_ZENE));
                    rsp.get(position).setSelected(true);
                }
            }
        });

        // Rows are rebuilt on each getView call, so the starting colour must come from the stored
        // flag or the highlight would be lost.
        if (rsp.get(position).isSelected()) {
            rlService.setBackgroundColor(act.getResources().getColor(R.color.Cyan_ZENE));
        } else {
            rlService.setBackgroundColor(act.getResources().getColor(R.color.Gray));
        }
        return rowView;
    }

}
