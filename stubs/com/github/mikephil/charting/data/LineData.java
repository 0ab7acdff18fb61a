/*
 * Stand-in for MPAndroidChart's LineData: the x labels and the line data sets of a chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copies of both lists; with no entries at all, getYMin gives positive infinity and
 * getYMax negative infinity.
 */
public class LineData {

	private final List<String> xVals;
	private final List<ILineDataSet> dataSets;

	public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
		this.xVals = new ArrayList<String>(xVals);
		this.dataSets = new ArrayList<ILineDataSet>(dataSets);
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<ILineDataSet> getDataSets() {
		return dataSets;
	}

	public float getYMin() {
		float min = Float.POSITIVE_INFINITY;
		for (ILineDataSet set : dataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				min = Math.min(min, set.getEntryForIndex(i).getVal());
			}
		}
		return min;
	}

	public float getYMax() {
		float max = Float.NEGATIVE_INFINITY;
		for (ILineDataSet set : dataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				max = Math.max(max, set.getEntryForIndex(i).getVal());
			}
		}
		return max;
	}
}
