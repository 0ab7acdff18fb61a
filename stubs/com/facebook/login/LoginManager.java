/*
 * Stand-in for the Facebook SDK's LoginManager: signs in with the device's account of type
 * "com.facebook.auth.login" from AccountManager, making it the current AccessToken, and reports to
 * the last registered callback (onCancel when there is no such account).
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {

	private static final String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	/** What a LoginButton click does. */
	public void logIn(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(FACEBOOK_ACCOUNT_TYPE);
		if (accounts.length == 0) {
			if (callback != null) {
				callback.onCancel();
			}
			return;
		}
		AccessToken token = new AccessToken(accounts[0].name);
		AccessToken.setCurrentAccessToken(token);
		if (callback != null) {
			callback.onSuccess(new LoginResult(token));
		}
	}
}
