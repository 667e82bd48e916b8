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
		activity.searchInput.getMeasuredHeight();
		int width = activity.searchInput.getMeasuredWidth();
		if (activity.total == 0) {
			activity.page = width;
			Message msg = activity.handler.obtainMessage();
			msg.what = 1;
			msg.obj = activity.page;
			activity.loading = true;
			activity.handler.sendMessage(msg);
		}
		activity.total++;
		return true;
	}
}
