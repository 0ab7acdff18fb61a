/*
 * Stand-in for the Facebook SDK's LoginButton: a plain Button; a click signs in through
 * LoginManager with the device's Facebook account.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A sign-in here always gives the account's name and email. */
	public void setReadPermissions(List<String> permissions) {
	}

	@Override
	public boolean performClick() {
		super.performClick();
		LoginManager.getInstance().logIn(getContext());
		return true;
	}
}
