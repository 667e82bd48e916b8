/*
 * Runs an update check. checkUpdate stores the callback, signals the start and sends request 137,
 * whose answer arrives at the handler. A non-null answer opens UpdateDialog with the item and with
 * whether a download is already running.
 */
package com.talravo.movie.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.models.UpdateItem;
import com.talravo.movie.other.UpdateDialog;
import com.talravo.movie.service.UpdateDownloader;

/**
 * Asks the server whether there is a version newer than this build (request 137, which answers
 * the newer version's UpdateItem or null) and opens UpdateDialog to download it.
 */
public class UpdateChecker {

	private static final int REQUEST_UPDATE = 137;

	/** status 0: this is the newest version; 1: UpdateDialog was opened; -1: the check failed. */
	public interface UpdateCallback {
		void onCheckStart();

		void onUpdateChecked(int status);
	}

	private final Context context;
	private UpdateCallback callback;
	/**
	 * The handler is created without a Looper, so it serves the thread that constructs the
	 * checker; any message other than 137 counts as a failure.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (callback == null) {
				return;
			}
			int status = -1;
			if (msg.what == REQUEST_UPDATE) {
				status = msg.obj == null ? 0 : 1;
			}
			if (status == 1) {
				context.startActivity(new Intent(context, UpdateDialog.class).putExtra("updateitem", (UpdateItem) msg.obj)
						.putExtra("isrunning", UpdateDownloader.isRunning()));
			}
			callback.onUpdateChecked(status);
		}
	};

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void checkUpdate(boolean userInitiated, UpdateCallback callback) {
		this.callback = callback;
		callback.onCheckStart();
		ApiRequest.execute(context, REQUEST_UPDATE, handler);
	}

	/** No callback is made after this. */
	public void release() {
		callback = null;
		// Dropping the queued messages keeps a late answer from opening the dialog after release.
		handler.removeCallbacksAndMessages(null);
	}
}
