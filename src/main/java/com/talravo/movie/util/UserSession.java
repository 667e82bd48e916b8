/*
 * Stores the user's six fields as strings in a preferences file of their own and reads them back
 * as a map. computeSign uses the stored token to sign sorted request parameters, and isActiveUrl
 * decides which links may carry the user's id and sign.
 */
package com.talravo.movie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talravo.movie.MyApplication;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.models.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in (or temporary) user, kept in its own SharedPreferences file so that it outlives
 * the process, and the signing of the links that carry the user to the app's own pages.
 */
public class UserSession {

	private static final String PREFS_NAME = "user_session";
	/**
	 * The order must match the values array in saveUser, because keys and values are paired by
	 * index.
	 */
	private static final String[] KEYS = { "uid", "phone", "integral", "token", "istmpuser", "lastlogin" };

	private static SharedPreferences prefs() {
		return MyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveUser(UserInfo user) {
		String[] values = { user.uid, user.phone, user.integral, user.token, user.istmpuser, user.lastlogin };
		SharedPreferences.Editor editor = prefs().edit();
		for (int i = 0; i < KEYS.length; i++) {
			// Putting a null string removes that key, so getUserMap later returns that key's
			// default.
			editor.putString(KEYS[i], values[i]);
		}
		editor.commit();
	}

	/** The saved user's fields by their JSON names; "uid" is "0" while no user is saved. */
	public static Map<String, Object> getUserMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : KEYS) {
			// The preferences file is fetched again for each key; uid defaults to "0" and every
			// other field to the empty string.
			map.put(key, prefs().getString(key, key.equals("uid") ? "0" : ""));
		}
		return map;
	}

	public static void clearUser() {
		// Removes every key, so uid reads as "0" afterwards.
		prefs().edit().clear().commit();
	}

	/** True for a page of the app's own server, the only host that is given the user's id and sign. */
	public static boolean isActiveUrl(String url) {
		// Hosts are compared exactly, so a subdomain of the base host, or a relative link with no
		// host, counts as foreign.
		String host = Uri.parse(url).getHost();
		return host != null && host.equals(Uri.parse(ApiEndpoints.getBaseUrl()).getHost());
	}

	/** MD5 of the parameters as key=value joined with '&' in key order, followed by the user's token. */
	public static String computeSign(HashMap<String, Object> params) {
		ArrayList<String> keys = new ArrayList<String>(params.keySet());
		// Sorting makes the sign independent of map order: {b=2, a=1} with token t hashes the text
		// "a=1&b=2&t".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(key).append('=').append(params.get(key)).append('&');
		}
		// With no user saved, the token is the empty string and the hashed text ends in "&".
		sb.append(getUserMap().get("token"));
		return CryptoUtil.md5(sb.toString());
	}
}
