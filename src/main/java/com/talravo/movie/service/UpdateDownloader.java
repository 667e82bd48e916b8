/*
 * Downloads an update package from the server's update folder into external storage on a
 * background thread. Each whole-percent change goes to an ongoing notification and to the
 * registered listeners. A static flag allows only one download at a time across instances. cancel
 * sets a flag that the read loop checks, while pause only detaches a listener, so the download
 * goes on.
 */
package com.talravo.movie.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.talravo.movie.R;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.models.UpdateItem;
import com.talravo.movie.service.listener.DownloadListener;
import com.talravo.movie.util.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the new version's package on its own thread, shows the progress in a notification
 * and tells the registered listeners. One download runs at a time.
 */
public class UpdateDownloader extends IMainService.MainServiceStub {

	private static final int NOTIFY_ID = 1;
	/**
	 * Static, so UpdateChecker can read it through isRunning without a binder; it is cleared only
	 * after fetch returns.
	 */
	private static volatile boolean running = false;

	private final Context context;
	private final ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
	/**
	 * Belongs to each instance and is reset by download, so an earlier cancel does not stop the
	 * next download.
	 */
	private volatile boolean cancelled = false;

	UpdateDownloader(Context context) {
		this.context = context;
	}

	public static boolean isRunning() {
		return running;
	}

	/** Where the package is saved; UpdateDialog.installApk opens the same file. */
	private static File getApkFile(UpdateItem item) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getApkName(item));
	}

	/** The server offers the package under the same name in its update folder. */
	private static String getApkName(UpdateItem item) {
		// For example, a fileName of 2.1 gives yunApp_2.1.apk, which names both the URL and the
		// saved file.
		return String.format("yunApp_%s.apk", item.fileName);
	}

	public synchronized void addListener(DownloadListener listener) {
		// The check keeps a listener that registers again, for example after reconnecting, from
		// being called twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void download(final UpdateItem item) throws RemoteException {
		if (running) {
			return;
		}
		running = true;
		cancelled = false;
		new Thread() {
			@Override
			public void run() {
				boolean success = fetch(item);
				// running is cleared before the listeners hear the result, so a listener may start
				// a new download from onFinished.
				running = false;
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
				for (DownloadListener listener : copyListeners()) {
					listener.onFinished(success);
				}
			}
		}.start();
	}

	/** Stops the download and deletes what was saved of it. */
	public void cancel(DownloadListener listener) throws RemoteException {
		removeListener(listener);
		cancelled = true;
	}

	/** The download goes on in the background, shown only in the notification. */
	public void pause(DownloadListener listener) throws RemoteException {
		removeListener(listener);
	}

	private synchronized void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	private synchronized ArrayList<DownloadListener> copyListeners() {
		// The snapshot lets a listener remove itself during a callback, and keeps the callbacks
		// outside the lock.
		return new ArrayList<DownloadListener>(listeners);
	}

	private boolean fetch(UpdateItem item) {
		File file = getApkFile(item);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ApiEndpoints.getBaseUrl() + "update/" + getApkName(item)).openConnection();
			// The length is -1 when the server sends none, and then the percent stays 0
			// throughout.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int len;
			while (!cancelled && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// For example, with a length of 1,000,000 after ten 8192-byte reads, done is 81920
				// and the percent is 8; a long keeps done * 100 from overflowing.
				int percent = length > 0 ? (int) (done * 100 / length) : 0;
				// Comparing with item.percent limits notifications and callbacks to at most one
				// per whole percent, rather than one per chunk.
				if (percent != item.percent) {
					item.percent = percent;
					showProgress(percent);
					for (DownloadListener listener : copyListeners()) {
						listener.onProgress(percent);
					}
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A cancel ends the loop early and falls through, like any exception, to deleting the
			// file and returning false.
			if (!cancelled) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		file.delete();
		return false;
	}

	private void showProgress(int percent) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.update_notify_tip);
		views.setImageViewResource(R.id.notify_icon, R.mipmap.notify_icon);
		views.setTextViewText(R.id.notify_tip_title, context.getString(R.string.app_name));
		views.setTextViewText(R.id.notify_update_percent, percent + "%");
		views.setProgressBar(R.id.notify_update_progress, 100, percent, false);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, AppInitializer.NOTIFY_CHANNEL) : new Notification.Builder(context);
		// Every call posts under the same id, which replaces the previous notification; ongoing
		// keeps the user from swiping it away.
		builder.setSmallIcon(R.mipmap.notify_icon).setContent(views).setOngoing(true);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
	}
}
