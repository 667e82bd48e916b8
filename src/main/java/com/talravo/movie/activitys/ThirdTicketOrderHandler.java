/*
 * On message 2, marks a timeout as pending, then passes arg1 and the message text to
 * handleFailure, and arg1 to handleTimeout; other codes are ignored.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class ThirdTicketOrderHandler extends Handler {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketOrderHandler(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// The flag is set first so the pay and query callbacks, which check timeoutPending,
			// see it.
			activity.timeoutPending = true;
			activity.handleFailure(msg.arg1, (String) msg.obj);
			activity.handleTimeout(msg.arg1);
			break;
		}
	}
}
