/*
 * Stand-in for MPAndroidChart's LineDataSet: a list of entries and how its line looks.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

	private final List<Entry> entries;
	private int color = 0xFF8CEAFF;
	private boolean drawValues = true, drawCircles = true;

	/**
	 * The label is dropped here, while MPAndroidChart's LineDataSet keeps it for the legend.
	 */
	public LineDataSet(List<Entry> yVals, String label) {
		entries = new ArrayList<Entry>(yVals);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	/** The chart has one value axis. */
	public void setAxisDependency(YAxis.AxisDependency dependency) {
	}

	public int getEntryCount() {
		return entries.size();
	}

	public Entry getEntryForIndex(int index) {
		return entries.get(index);
	}

	public int getColor() {
		return color;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}
}
