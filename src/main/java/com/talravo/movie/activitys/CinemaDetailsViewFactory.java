package com.talravo.movie.activitys;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class CinemaDetailsViewFactory implements ViewSwitcher.ViewFactory{

	final CinemaDetailsActivity.ScheduleAdapter holder;
	
	CinemaDetailsViewFactory(CinemaDetailsActivity.ScheduleAdapter holder){
		this.holder = holder;
	}
	
	@Override
	public View makeView() {
		TextView item = new TextView(holder.activity);
		item.setTextSize(11);
		item.setTextColor(Color.argb(255, 153, 153, 153));
		return item;
	}

}
