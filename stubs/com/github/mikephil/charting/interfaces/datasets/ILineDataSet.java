/*
 * Stand-in for MPAndroidChart's ILineDataSet: what LineChart reads of a line's data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
	int getEntryCount();

	Entry getEntryForIndex(int index);

	int getColor();

	boolean isDrawValuesEnabled();

	boolean isDrawCirclesEnabled();
}
