/*
 * Main-thread handler for the cinema details screen. Message 998 carries a film index in arg1,
 * loads that film's background, shows the loading text and sends request 9 built by
 * buildCoverFlowParams(2).
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

import com.talravo.movie.R;

class CinemaDetailsHandler extends Handler {

	final CinemaDetailsActivity activity;
	
	CinemaDetailsHandler(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Any other what value falls through the switch and is ignored.
		case 998:
			int index = msg.arg1;
			activity.loadBackground(index);// 选中日期对应Item

			activity.showLoading(activity.getResources().getString(R.string.wait_loading));
			com.talravo.movie.api.ApiRequest.execute(activity, 9, activity.handler, new Object[] {activity.buildCoverFlowParams(2)});
			break;
		}
	}

}
