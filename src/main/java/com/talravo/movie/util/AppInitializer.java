/*
 * Creates the notification channel that push and download notifications name on API 26 and later.
 * Earlier systems have no channels, which matches the version checks where those builders are
 * made.
 */
package com.talravo.movie.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.talravo.movie.R;

/**
 * Set-up that every process of the app needs once at start: the notification channel that the
 * push and update-download notifications are posted to.
 */
public class AppInitializer {

	public static final String NOTIFY_CHANNEL = "movie";

	public static void init(Context context) {
		// Running init again with an existing id keeps the one channel rather than adding another.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
	}
}
