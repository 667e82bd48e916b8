/*
 * Converts dp to whole pixels using a screen density that is cached in a static field on first
 * use, and parses price text leniently.
 */
package com.talravo.movie.util;

import android.content.Context;

/**
 * dp to pixel conversion, with the screen density read once and kept until release(), and the
 * parsing of the price texts the servers send.
 */
public class DensityUtil {

	private static float density = 0;

	public static int dpToPx(Context context, float dp) {
		// Zero means the density has not been read yet, so the first caller's context supplies it.
		if (density == 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel; 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 rather than 4.
		return (int) (dp * density + 0.5f);
	}

	/** Drops the kept density, so the next conversion reads it again. */
	public static void release() {
		density = 0;
	}

	/** A text that is not a number gives 0. */
	public static float parsePrice(String price) {
		try {
			// A null text throws inside the try, so it also gives 0.
			return Float.parseFloat(price.trim());
		} catch (Exception e) {
			return 0f;
		}
	}
}
