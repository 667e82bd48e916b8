// Stand-in for the UMeng analytics SDK's second entry class (page start/end, events, global
// switches): it takes the calls the app makes and sends nothing.
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class g {

	public static void a(String page) {
	}

	public static void b(String page) {
	}

	public static void a(Context context, String eventId, Map<String, String> map) {
	}

	public static void b(Context context, String eventId) {
	}

	public static void d(boolean enabled) {
	}

	public static void e(boolean enabled) {
	}
}
