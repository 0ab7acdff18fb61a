/*
 * Stand-in for Google Play services' Api: a service a GoogleApiClient is built with, and whether
 * connecting to it needs a signed-in Google account.
 */
package com.google.android.gms.common.api;

public final class Api {

	private final boolean needsAccount;

	public Api(boolean needsAccount) {
		this.needsAccount = needsAccount;
	}

	public boolean needsAccount() {
		return needsAccount;
	}
}
