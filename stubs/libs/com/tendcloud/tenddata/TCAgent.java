// Stand-in for the TalkingData analytics SDK (page timing, events, crash reports): it takes the
// calls the app makes and sends nothing, so the app runs with no network and writes no disk.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {

	public static void init(Context context, String appId, String channel) {
	}

	/**
	 * Installs no crash handler; given true, the SDK records uncaught exceptions.
	 */
	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label, Map map) {
	}
}
