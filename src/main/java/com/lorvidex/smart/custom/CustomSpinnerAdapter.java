package com.lorvidex.smart.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over plain strings whose layouts have a TextView as root. When a typeface is
 * given, it is applied to the text of both the selected view and the drop-down rows; null keeps
 * the layout's own font.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	/** Font for the item text, or null for the layout's font. */
	private Typeface typeface;

	public CustomSpinnerAdapter(Context context, int resource, String[] items, Typeface typeface) {
		super(context, resource, items);
		this.typeface = typeface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return applyTypeface(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return applyTypeface(super.getDropDownView(position, convertView, parent));
	}

	private View applyTypeface(View view) {
		if (typeface != null && view instanceof TextView)
			((TextView) view).setTypeface(typeface);
		return view;
	}
}
