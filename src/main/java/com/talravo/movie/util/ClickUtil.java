/*
 * Decides whether a click should be ignored by comparing the elapsed-realtime clock with one
 * static timestamp, which every caller shares whatever interval it passes.
 */
package com.talravo.movie.util;

import android.os.SystemClock;

/**
 * Guards against double clicks: a click is "fast" when it comes within the interval of the last
 * click that was let through.
 */
public class ClickUtil {

	private static final int DEFAULT_INTERVAL = 1000;
	private static long lastClickTime = 0;

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	public static boolean isFastClick(int intervalMillis) {
		long now = SystemClock.elapsedRealtime();
		// The first click always passes because the timestamp starts at 0, and a fast click leaves
		// the timestamp unchanged, so the gap is always measured from the last accepted click.
		if (lastClickTime > 0 && now - lastClickTime < intervalMillis) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
