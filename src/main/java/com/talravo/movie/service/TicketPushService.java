/*
 * Turns each push message into a notification. The parsed item's type picks the screen that
 * MovieActivity is asked to open, and its ids go into the same bundle. Two preference flags mark
 * the news as unread, and a time-based id keeps each message as its own notification.
 * onHandleIntent runs on the IntentService's worker thread.
 */
package com.talravo.movie.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talravo.movie.R;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.models.PushNotifyItem;
import com.talravo.movie.util.AppInitializer;
import com.talravo.movie.util.PrefsUtil;

/**
 * Receives the push messages (the JSON of a PushNotifyItem in the Intent's "body") and shows each
 * as a notification that opens MovieActivity with the "notify" bundle it reads.
 */
public class TicketPushService extends IntentService {

	public TicketPushService() {
		super("TicketPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PushNotifyItem item = PushNotifyItem.parser(intent.getStringExtra("body"));
		// The same types as the message centre: 0 tickets of a film, 1 a web page, 3 an order,
		// 4 a film's details; 2 only opens the app.
		Bundle bundle = new Bundle();
		// Any type other than 0, 1, 3 or 4 leaves "come" unset.
		if ("0".equals(item.type)) {
			bundle.putString("come", "ticket_frag");
		} else if ("1".equals(item.type)) {
			bundle.putString("come", "browser");
		} else if ("3".equals(item.type)) {
			bundle.putString("come", "order_detail");
		} else if ("4".equals(item.type)) {
			bundle.putString("come", "movie_detail");
		}
		bundle.putString("url", item.url);
		bundle.putString("movieid", item.movieId);
		bundle.putString("orderid", item.orderId);
		// The red dots of the "about" tab and its message entry
		PrefsUtil.putBoolean("is_have_push_about", true);
		PrefsUtil.putBoolean("is_have_push_about_news", true);

		Intent open = new Intent(this, MovieActivity.class).putExtra("notify", bundle);
		// The current time, truncated to int, serves as both the notification id and the
		// PendingIntent request code. A later message therefore neither replaces this notification
		// nor rewrites its intent's extras.
		int id = (int) System.currentTimeMillis();
		// FLAG_UPDATE_CURRENT refreshes extras only for an equal request code; FLAG_IMMUTABLE is
		// added only from API 23, where it exists.
		PendingIntent pending = PendingIntent.getActivity(this, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, AppInitializer.NOTIFY_CHANNEL) : new Notification.Builder(this);
		builder.setSmallIcon(R.mipmap.notify_icon).setContentTitle(item.notifyTitle).setContentText(item.content)
				.setContentIntent(pending).setAutoCancel(true);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
	}
}
