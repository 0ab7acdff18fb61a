/*
 * Stand-in for Fabric: with() takes the kits the app starts with; the kits need no set-up.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
