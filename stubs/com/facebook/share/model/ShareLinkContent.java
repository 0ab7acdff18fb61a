/*
 * Stand-in for the Facebook SDK's ShareLinkContent: a link to share with a title and description.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

	private final String contentTitle, contentDescription;
	private final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
		contentUrl = builder.contentUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public static final class Builder {
		private String contentTitle, contentDescription;
		private Uri contentUrl;

		public Builder setContentTitle(String title) {
			contentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			contentDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			contentUrl = url;
			return this;
		}

		/** Nothing reads the image: the platform's share sends the link as text. */
		public Builder setImageUrl(Uri url) {
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
