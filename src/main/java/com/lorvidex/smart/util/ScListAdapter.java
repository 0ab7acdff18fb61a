/*
 * Renders one row per item, showing its name and address, a phone number and a distance when
 * present, and a directions link. Tapping directions builds a geo search from the name and address
 * and starts an ACTION_VIEW intent for it.
 */
package com.lorvidex.smart.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.smart.model.ResponseParameter;
import com.lorvidex.smart.view.R;

import java.util.ArrayList;

public class ScListAdapter extends BaseAdapter{

	Activity act;
	ArrayList<ResponseParameter> rsp;
	View rowView;
	General.Health listType;
	
	
	
	public ScListAdapter(Activity act, ArrayList<ResponseParameter> rsp, General.Health listType) {
		this.act=act;
		this.rsp = rsp;
		this.listType=listType;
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
		// Unlike the other two adapters, this one uses the position itself as the id.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		rowView = this.act.getLayoutInflater().inflate(R.layout.sclistitem, null);


		TextView txtName = rowView.findViewById(R.id.name);
		TextView txtAdr = rowView.findViewById(R.id.location_address);
		TextView txtPhone = rowView.findViewById(R.id.contact_no);
		TextView txtDirections = rowView.findViewById(R.id.directions);
		TextView txtDistance = rowView.findViewById(R.id.distance);

		ResponseParameter item = rsp.get(position);

		txtName.setText(item.getName());
		txtAdr.setText(item.getAddress());
		// The phone field is hidden when the number is null or empty, so no blank line shows.
		if (item.getContactPhone() != null && !item.getContactPhone().isEmpty())
			txtPhone.setText(item.getContactPhone());
		else
			txtPhone.setVisibility(View.GONE);

		// The distance gets a KM suffix, so a value of 3.5 shows as 3.5KM; a null value hides the
		// field.
		if (item.getDistanceKm() != null) {
			txtDistance.setVisibility(View.VISIBLE);
			txtDistance.setText(item.getDistanceKm() + "KM");
		} else
			txtDistance.setVisibility(View.GONE);
		
		txtDirections.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from building or starting the intent, such as no app handling it,
				// is caught and ignored, so the tap then does nothing.
				try {
					String address = item.getName() + " " + item.getAddress();
					// Name and address are encoded to form one search query. The geo:0,0
					// prefix leaves the location to the map app's search.
					address = Uri.encode(address);
					String uri = "geo:0,0?q=" + address;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					act.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		return rowView;
	}
	
	
	
	
	
	
	
}
