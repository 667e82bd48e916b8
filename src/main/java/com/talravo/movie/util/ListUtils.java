/*
 * Offers plain null and empty checks, plus a record of read notices stored as one comma-separated
 * string through PrefsUtil. Wrapping both the stored text and the id in commas makes every match
 * exact.
 */
package com.talravo.movie.util;

import com.talravo.movie.models.NotifyItem;

import java.util.List;

/**
 * Null and empty checks, and which notices the user has read: the ids of the read ones are kept,
 * comma-joined, in the setting "notify_id".
 */
public class ListUtils {

	private static final String READ_IDS_KEY = "notify_id";

	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean isRead(NotifyItem item) {
		// With "12,3" stored, id 2 looks for ",2," in ",12,3," and is not found, so partial
		// matches never count.
		return ("," + PrefsUtil.getString(READ_IDS_KEY, "") + ",").contains("," + item.id + ",");
	}

	public static void markRead(NotifyItem item) {
		if (!isRead(item)) {
			String ids = PrefsUtil.getString(READ_IDS_KEY, "");
			// The first id is stored without a leading comma, so the stored text never starts or
			// ends with one.
			PrefsUtil.putString(READ_IDS_KEY, ids.length() == 0 ? "" + item.id : ids + "," + item.id);
		}
	}

	/** Drops the notice from the read ones, so it counts as new again. */
	public static void removeItem(NotifyItem item) {
		// For example, ",5,7," with 5 removed becomes ",7,", and the outer commas are then cut,
		// leaving "7".
		String ids = ("," + PrefsUtil.getString(READ_IDS_KEY, "") + ",").replace("," + item.id + ",", ",");
		// Removing the only id leaves ",", whose length of 1 is mapped to the empty string.
		PrefsUtil.putString(READ_IDS_KEY, ids.length() > 1 ? ids.substring(1, ids.length() - 1) : "");
	}
}
