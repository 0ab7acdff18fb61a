/*
 * Stand-in for Google Play services' Api: names a service a GoogleApiClient is built with, and
 * whether connecting to it needs a signed-in Google account.
 */
package com.google.android.gms.common.api;

public final class Api {

	private final String name;
	private final boolean needsAccount;

	public Api(String name, boolean needsAccount) {
		this.name = name;
		this.needsAccount = needsAccount;
	}

	public boolean needsAccount() {
		return needsAccount;
	}

	@Override
	public String toString() {
		return name;
	}
}
