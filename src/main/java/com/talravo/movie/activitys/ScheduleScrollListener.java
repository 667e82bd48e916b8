/*
 * Shows a floating copy of the film and date bar once the bar in the schedule list has scrolled
 * off the top. Setting copyTopLayout to GONE turns this off. The listener itself only switches it
 * between VISIBLE and INVISIBLE, so that GONE state is never overwritten.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.AbsListView;

/**
 * 排期列表滚动: 列表内的影片/日期栏滚出顶部后显示悬浮的副本
 */
class ScheduleScrollListener implements AbsListView.OnScrollListener {

	final CinemaDetailsActivity activity;

	ScheduleScrollListener(CinemaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (activity.copyTopLayout.getVisibility() == View.GONE) {
			return;
		}
		// 第二个header(含影片/日期栏)是第一项时才比较位置, 之后的项说明它已滚出
		boolean scrolledAway = firstVisibleItem > 1;
		if (firstVisibleItem == 1) {
			int[] listLocation = new int[2];
			int[] topLocation = new int[2];
			view.getLocationOnScreen(listLocation);
			activity.topLayout.getLocationOnScreen(topLocation);
			// Compares screen Y values. For example, a list top at 200 and topLayout at 180 gives
			// 180 <= 200, so the copy is shown. At exactly 200 it is shown as well.
			scrolledAway = topLocation[1] <= listLocation[1];
		}
		activity.copyTopLayout.setVisibility(scrolledAway ? View.VISIBLE : View.INVISIBLE);
	}
}
