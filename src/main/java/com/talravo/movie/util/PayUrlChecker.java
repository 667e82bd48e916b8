/*
 * Judges a URL by its last path segment alone, case-insensitively, ignoring the host and the
 * query.
 */
package com.talravo.movie.util;

import android.net.Uri;

import java.util.Locale;

public class PayUrlChecker {

	/** True for a payment page: its last path segment names a pay step and it is a page, not a script or image. */
	public static boolean isPayUrl(String url) {
		String page = url == null ? null : Uri.parse(url).getLastPathSegment();
		if (page == null) {
			return false;
		}
		page = page.toLowerCase(Locale.US);
		// So "/order/pay" and "/wxPay.html" match, while "/pay.js" does not.
		return page.contains("pay") && (page.indexOf('.') < 0 || page.endsWith("html"));
	}
}
