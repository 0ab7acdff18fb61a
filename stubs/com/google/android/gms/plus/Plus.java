/*
 * Stand-in for Google Play services' Plus: the Google+ Api and scopes a sign-in client is built
 * with, and the people and account answers for the account the client signed in with.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api(true);
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();
	public static final Scope SCOPE_PLUS_PROFILE = new Scope();

	public static final People PeopleApi = new People();
	public static final Accounts AccountApi = new Accounts();

	private Plus() {
	}

	public static final class People {
		private People() {
		}

		/**
		 * The signed-in account as a person, or null while the client is not connected; an account
		 * whose user data "plus" is "false" has no Google+ profile.
		 */
		public Person getCurrentPerson(GoogleApiClient client) {
			Account account = client.isConnected() ? client.getAccount() : null;
			if (account == null) {
				return null;
			}
			String email = Uri.encode(account.name);
			int at = account.name.indexOf('@');
			String displayName = at > 0 ? account.name.substring(0, at) : account.name;
			return new Person(displayName,
					"https://www.example.com/photos/" + email + "?sz=50",
					"https://www.example.com/profile/" + email,
					!"false".equals(AccountManager.get(client.getContext()).getUserData(account, "plus")));
		}
	}

	public static final class Accounts {
		private Accounts() {
		}

		/** The signed-in account's name, its email address; null while not connected. */
		public String getAccountName(GoogleApiClient client) {
			Account account = client.isConnected() ? client.getAccount() : null;
			return account == null ? null : account.name;
		}
	}
}
