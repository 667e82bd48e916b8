/*
 * Drives the notice pop-up. Message 998 places it at the activity's stored posX/posY, and 110,
 * which NotifyItemHandler posts after loading the image, starts the show animation.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class PopWindowHandler extends Handler {
	final PopWindowActivity activity;

	PopWindowHandler(PopWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 998:
			activity.showAt(activity.posX, activity.posY);
			break;
		case 110:
			activity.contentView.startAnimation(activity.showAnim);
			break;
		}
	}
}
