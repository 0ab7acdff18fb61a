/*
 * Stand-in for Google Play services' GoogleApiClient: connects on the main thread. A client built
 * with an Api that needs an account (Plus.API) signs in with the device's first account of type
 * "com.google" from AccountManager; with none it reports onConnectionFailed with a resolution that
 * opens the system's add-account screen. Other clients (LocationServices.API) connect at once.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		/**
		 * This stub never calls onConnectionSuspended, while Play services calls it when the
		 * connection to the service is lost.
		 */
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		/** Scopes are not checked: the account is either there or not. */
		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * A client with no Api still builds here and connects at once, while Play services refuses
		 * to build without any Api.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting, connected;
	private Account account;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = new ArrayList<Api>(builder.apis);
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				connecting = false;
				Account signedIn = null;
				if (needsAccount()) {
					Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
					if (accounts.length == 0) {
						ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccountIntent());
						for (OnConnectionFailedListener listener : failedListeners) {
							listener.onConnectionFailed(result);
						}
						return;
					}
					signedIn = accounts[0];
				}
				account = signedIn;
				connected = true;
				for (ConnectionCallbacks callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connecting = false;
		connected = false;
		account = null;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public Context getContext() {
		return context;
	}

	/** The Google account a connected client signed in with, or null. */
	public Account getAccount() {
		return account;
	}

	private boolean needsAccount() {
		for (Api api : apis) {
			if (api.needsAccount()) {
				return true;
			}
		}
		return false;
	}

	private PendingIntent addAccountIntent() {
		Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT)
				.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { GOOGLE_ACCOUNT_TYPE });
		return PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
