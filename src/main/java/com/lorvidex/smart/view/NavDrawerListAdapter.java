/*
 * Turns a list of NavDrawerItem into drawer rows and reuses row views that the ListView hands
 * back. The list is stored, not copied, so changes to it appear only after the owner calls
 * notifyDataSetChanged.
 */
package com.lorvidex.smart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds the navigation drawer rows: icon, title and, where the item asks for it, the counter.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items are reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// With a null parent, the root's layout width and height from the XML are not applied,
			// and the ListView supplies its own layout params; the lint suppression covers this.
			convertView = inflater.inflate(R.layout.drawer_list_item, null);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

		NavDrawerItem item = navDrawerItems.get(position);
		imgIcon.setImageResource(item.getIcon());
		txtTitle.setText(item.getTitle());

		// A recycled row may have shown a counter before, so the visibility is always set.
		if (item.getCounterVisibility()) {
			txtCount.setText(item.getCount());
			txtCount.setVisibility(View.VISIBLE);
		} else {
			txtCount.setVisibility(View.GONE);
		}

		return convertView;
	}
}
