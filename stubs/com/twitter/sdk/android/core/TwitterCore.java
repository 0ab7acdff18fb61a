/*
 * Stand-in for Twitter Kit's TwitterCore: the core kit, made with the app's auth config (not kept:
 * nothing reads it).
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

	public TwitterCore(TwitterAuthConfig authConfig) {
	}
}
