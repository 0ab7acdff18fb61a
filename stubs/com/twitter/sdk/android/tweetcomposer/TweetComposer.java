/*
 * Stand-in for Twitter Kit's TweetComposer: its Builder shows a tweet through the platform share
 * (ACTION_SEND with the text and, when given, the image).
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {

	public static class Builder {
		private final Context context;
		private String text;
		private Uri image;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder image(Uri image) {
			this.image = image;
			return this;
		}

		public void show() {
			Intent intent = new Intent(Intent.ACTION_SEND)
					.setType(image != null ? "image/*" : "text/plain")
					.putExtra(Intent.EXTRA_TEXT, text);
			if (image != null) {
				intent.putExtra(Intent.EXTRA_STREAM, image);
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
