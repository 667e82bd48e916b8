/*
 * Handles the cinema details day menu. Every pick stores the day string as both the play day and
 * the detail day. Only a change of index reloads the schedule and moves the copy menu's selection.
 * Scrolling is mirrored onto the copy menu.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.R;
import com.talravo.movie.widget.MovieDayMenuView;

class CinemaDayMenuListener implements MovieDayMenuView.DayMenuListener{

	final CinemaDetailsActivity activity;
	
	CinemaDayMenuListener(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDaySelected(int index, String day) {
		activity.playDay = day;
		activity.detailDay = day;
		// Picking the day that is already selected skips the reload. The index is saved after this
		// check, so the next pick is compared with this one.
		if (activity.selectedDayIndex != index) {
			activity.showLoading(activity.getResources().getString(R.string.wait_loading));
			activity.removeRefreshMessages();
			com.talravo.movie.api.ApiRequest.execute(activity, 9, activity.handler, new Object[] {activity.buildScheduleParams(3, 0)});
			activity.copyDayMenu.setSelected(index);
		}
		activity.selectedDayIndex = index;
	}

	@Override
	public void onScrollChanged(int l, int t) {
		// Keeps copyDayMenu at the same horizontal offset as the menu being scrolled.
		activity.copyDayMenu.setHorizontalScrollX(l);
	}

}
