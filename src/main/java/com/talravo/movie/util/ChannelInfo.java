/*
 * Reads the channel name from the application's manifest meta-data under META_KEY, and falls back
 * to the given default.
 */
package com.talravo.movie.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the package was built for, from the manifest's meta-data.
 */
public class ChannelInfo {

	private static final String META_KEY = "UMENG_CHANNEL";

	/** The channel, or defaultChannel when the manifest names none. */
	public static String getChannel(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(META_KEY) != null) {
				// String.valueOf also turns a value stored as a number into text.
				return String.valueOf(info.metaData.get(META_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package is only logged, and the default is returned.
			e.printStackTrace();
		}
		return defaultChannel;
	}
}
