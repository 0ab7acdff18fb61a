/*
 * Renders notification rows from a list held in a static field, so all instances share whichever
 * list was last passed to a constructor. Each row shows a title, a message and the timestamp as a
 * date and a time, with press feedback. Tapping the delete icon or long-pressing a row opens a
 * confirmation dialog, and its Yes button sends a removeNotification request through
 * mServerRequest; the dialog leaves the list unchanged. Building the last row triggers a
 * getNotification request for five more items, guarded by the static reqStatus flag.
 */
package com.lorvidex.smart.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.smart.model.RequestParameter;
import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.view.R;
import com.lorvidex.smart.view.ZENE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationListAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the list seen by every instance and by any code that
     * reads NotificationListAdapter.rsp.
     */
    public static ArrayList<ResponseParameter> rsp;
    ArrayList<ResponseParameter> notificationData;
    Activity act;
    ServerRequest mServerRequest;
    /**
     * Set to false when a page request is sent, so later builds of the last row do not send
     * another; nothing in this class sets it back to true.
     */
    public static boolean reqStatus = true;

    public NotificationListAdapter(Activity act, ArrayList<ResponseParameter> rsp, ServerRequest mServerRequest) {
        this.act = act;
        NotificationListAdapter.rsp = rsp;
        this.mServerRequest = mServerRequest;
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
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("Inside List", "Adapter");
        LayoutInflater inflater = act.getLayoutInflater();
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.custom_notification, null);

        TextView txtTitle = rowView.findViewById(R.id.noti_title);
        TextView txtDescription = rowView.findViewById(R.id.noti_text);
        TextView txtTime = rowView.findViewById(R.id.noti_time);

        ImageView imgApp = rowView.findViewById(R.id.noti_icon);
        imgApp.setImageResource(R.mipmap.app_launcher);

        ImageView imgNotiDelete = rowView.findViewById(R.id.noti_delete);

        txtTitle.setText(rsp.get(position).getTitle());
        txtDescription.setText(rsp.get(position).getMessage());

        // The font comes from ZENE's static field instead of being loaded for each row.
        Typeface face = ZENE.face;
        txtTitle.setTypeface(face);
        txtDescription.setTypeface(face);
        txtTime.setTypeface(face);

        // The timestamp is treated as seconds and scaled to milliseconds; the date and the time go
        // on separate lines.
        Date d = new Date();
        d.setTime(Long.valueOf(rsp.get(position).getTimestamp()) * 1000);
        SimpleDateFormat formatDate = new SimpleDateFormat("d MMM yyyy");
        SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm:ss aaa");

        txtTime.setText(formatDate.format(d) + "\n" + formatTime.format(d));

        imgNotiDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteNotification(position);
            }
        });

        RelativeLayout listChild = rowView.findViewById(R.id.rl_noti_list_child);
        listChild.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // PRESSED
                        view.setBackgroundResource(R.color.Transparent_Grey);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // RELEASED
                        view.setBackgroundResource(R.color.white);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // CANCEL
                        view.setBackgroundResource(R.color.white);
                        break;
                    }
                }

                // Returning false keeps the press feedback from swallowing the long click below.
                return false;
            }
        });

        // A long press offers the same delete dialog; returning true consumes it, so no click
        // follows.
        listChild.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                deleteNotification(position);
                return true;
            }
        });

        Log.i("Notification ", "Item No " + position);

        Log.i("Size of ArrayList", "" + rsp.size());
        // Reaching the last row requests the next page of notifications once
        if (rsp.size() == position + 1 && reqStatus) {
            RequestParameter param = new RequestParameter();
            param.setCount("5");
            param.setDevId(ZENE.deviceID);
            // from is the first item's timestamp and index is the number of items already loaded.
            // With 10 items, building row 9 requests 5 items starting at index 10.
            param.setFrom(Long.valueOf(rsp.get(0).getTimestamp()));
            param.setIndex(rsp.size());
            String requestName = "getNotification";

            // When offline the flag stays true, so the request is tried again the next time the
            // last row is built.
            if (General.isOnline(act)) {
                reqStatus = false;
                mServerRequest.sendRequest(param, requestName);
            }
        }
        return rowView;
    }

    /**
     * Shows a Yes/No dialog; rsp is read only when Yes is tapped, using the position captured when
     * the row was built.
     */
    private void deleteNotification(final int position) {

        new AlertDialog.Builder(act)
                .setTitle("Delete Notification..??")
                .setMessage("Do you want to delete this notification..??")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The request identifies the notification by device, timestamp, id and
                        // category.
                        RequestParameter param = new RequestParameter();
                        param.setDevId(ZENE.deviceID);
                        param.setFrom(Long.valueOf(rsp.get(position).getTimestamp()));
                        param.setId(rsp.get(position).getId());
                        param.setCategory(rsp.get(position).getCategory());

                        String requestName = "removeNotification";
                        if (General.isOnline(act))
                            mServerRequest.sendRequest(param, requestName);
                        else
                            Toast.makeText(act, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

}
