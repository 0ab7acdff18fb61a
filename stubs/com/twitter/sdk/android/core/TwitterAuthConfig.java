/*
 * Stand-in for Twitter Kit's TwitterAuthConfig: made from the app's consumer key and secret, which
 * nothing reads (no Twitter service is reached).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
	}
}
