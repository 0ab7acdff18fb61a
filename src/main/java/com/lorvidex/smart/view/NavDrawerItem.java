package com.lorvidex.smart.view;

/**
 * One row of the navigation drawer: a title, an icon and, for some rows, a counter.
 */
public class NavDrawerItem {

	/** Row title. */
	private String title;
	/** Drawable resource id of the row icon. */
	private int icon;
	/** Counter text shown beside the title. */
	private String count = "0";
	/** Whether the counter is shown. */
	private boolean isCounterVisible = false;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getCount() {
		return count;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}
}
