/*
 * Stand-in for Google Play services' ConnectionResult: the outcome of a GoogleApiClient connection,
 * an error code and, when the user can fix it, a PendingIntent that starts the fix.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return errorCode != SUCCESS && resolution != null;
	}

	public PendingIntent getResolution() {
		return resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
