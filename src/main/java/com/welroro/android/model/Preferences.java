/*
 * Process-wide wrapper around a private SharedPreferences file named after the package, holding
 * the first-login and logged-in flags and the default location's id and name. The instance is
 * created lazily under a class lock by getInstance, using the first caller's context. Each setter
 * commits synchronously. When a value is unset, first login is true, logged in is false, the
 * location index is 0 and the location name comes from the menu header string.
 */
package com.welroro.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.welroro.android.R;

public class Preferences {
	
	private static Preferences prefs;
	private static final String KEY_FIRST_LOGIN = "firstlogin";
	private static final String KEY_LOCATION_ID = "locationindex";
	private static final String KEY_LOCATION_NAME = "locationname";
	private static final String KEY_LOGGED_IN = "loggedin";
	
	private SharedPreferences preferences; 
	
	public static synchronized Preferences getInstance(Context ctx) {
		if (prefs == null) {
			prefs = new Preferences(ctx);
		}
		return prefs;
	}
	
	private Preferences(Context ctx) {
		preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
	}
	
	public boolean isFirstLogin() {
		return preferences.getBoolean(KEY_FIRST_LOGIN, true);
	}
	
	public void setFirstLogin(boolean first) {
		preferences.edit().putBoolean(KEY_FIRST_LOGIN, first).commit();
	}
	
	public long getDefaultLocationIndex() {
		return preferences.getLong(KEY_LOCATION_ID, 0);
	}
	
	public void setLoggedIn(boolean loggedin) {
		preferences.edit().putBoolean(KEY_LOGGED_IN, loggedin).commit();
	}
	
	public boolean isLoggedIn() {
		return preferences.getBoolean(KEY_LOGGED_IN, false);
	}

	public String getDefaultLocationName(Resources res) {
		return preferences.getString(KEY_LOCATION_NAME, res.getString(R.string.menu_header_default));
	}
	
	public void setDefaultLocationIndex(long id, String name) {
		preferences.edit()
			.putLong(KEY_LOCATION_ID, id)
			.putString(KEY_LOCATION_NAME, name)
			.commit();
	}
}
