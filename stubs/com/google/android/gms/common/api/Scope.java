/*
 * Stand-in for Google Play services' Scope: an OAuth scope a sign-in asks for (scopes are not
 * checked, so it holds nothing).
 */
package com.google.android.gms.common.api;

public final class Scope {
}
