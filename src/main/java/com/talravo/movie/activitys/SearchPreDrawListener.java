/*
 * On the first pre-draw pass, captures the search box's measured width, sets loading, and sends
 * the width to the activity's handler as message 1.
 */
package com.talravo.movie.activitys;

import android.os.Message;
import android.view.ViewTreeObserver;

class SearchPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final SearchActivity activity;

	SearchPreDrawListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		activity.searchEdit.getMeasuredHeight();
		int width = activity.searchEdit.getMeasuredWidth();
		if (activity.preDrawCount == 0) {
			activity.inputWidth = width;
			Message msg = activity.handler.obtainMessage();
			msg.what = 1;
			msg.obj = activity.inputWidth;
			activity.loading = true;
			activity.handler.sendMessage(msg);
		}
		// The listener stays registered and returns true, so each later pass only increments
		// preDrawCount.
		activity.preDrawCount++;
		return true;
	}
}
