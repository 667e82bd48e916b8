/*
 * Factory for the views a ViewSwitcher rotates between. Each call returns a new 11sp grey TextView
 * whose context is the schedule adapter's activity.
 */
package com.talravo.movie.activitys;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class CinemaDetailsViewFactory implements ViewSwitcher.ViewFactory{

	final CinemaDetailsActivity.ScheduleAdapter adapter;
	
	CinemaDetailsViewFactory(CinemaDetailsActivity.ScheduleAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public View makeView() {
		TextView item = new TextView(adapter.activity);
		item.setTextSize(11);
		// Fully opaque grey, with all three colour channels at 153.
		item.setTextColor(Color.argb(255, 153, 153, 153));
		return item;
	}

}
