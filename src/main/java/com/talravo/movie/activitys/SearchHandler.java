/*
 * Handler bound to the search activity. After the base handleMessage call, its switch has only a
 * default branch, so no message code triggers any action.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	final SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		}
	}
}
