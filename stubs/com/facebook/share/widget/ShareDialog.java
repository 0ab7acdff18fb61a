/*
 * Stand-in for the Facebook SDK's ShareDialog: shows a link through the platform share
 * (ACTION_SEND with the title, text and link) for a result with request code 64207; that result,
 * given to the CallbackManager, reports onSuccess (RESULT_OK) or onCancel to the share callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private static final int REQUEST_CODE = 64207;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public static void show(Activity activity, ShareLinkContent content) {
		StringBuilder text = new StringBuilder();
		if (content.getContentDescription() != null) {
			text.append(content.getContentDescription());
		}
		if (content.getContentUrl() != null) {
			text.append(text.length() > 0 ? "\n" : "").append(content.getContentUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
				.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result());
				} else {
					callback.onCancel();
				}
			}
		});
	}
}
