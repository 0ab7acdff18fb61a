/*
 * Stand-in for MPAndroidChart's YAxis: holds the side a data set is plotted against.
 */
package com.github.mikephil.charting.components;

public final class YAxis {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private YAxis() {
	}
}
