/*
 * Typed get, put and remove helpers over one private SharedPreferences file, fetched again on
 * every call; each write is committed before the method returns.
 */
package com.talravo.movie.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talravo.movie.MyApplication;

/**
 * The app's settings, kept in one SharedPreferences file of MyApplication.appContext.
 */
public class PrefsUtil {

	private static final String PREFS_NAME = "movie_prefs";

	private static SharedPreferences prefs() {
		// MyApplication.appContext must already be set, or this call throws NullPointerException.
		return MyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void putString(String key, String value) {
		// commit writes on the calling thread and returns when done, so a read made right after
		// sees the value.
		prefs().edit().putString(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
