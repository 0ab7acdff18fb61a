package com.lorvidex.smart.util;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.lorvidex.smart.view.R;

/**
 * Marker of the coolant chart: shows the value of the touched reading.
 */
public class CustomMarkerView extends MarkerView {

	private TextView tvContent;

	public CustomMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e) {
		tvContent.setText(String.valueOf(e.getVal()));
	}
}
