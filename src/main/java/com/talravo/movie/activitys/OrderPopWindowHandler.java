/*
 * Starts the order pop-up's show animation on its content view when message 998 arrives; every
 * other message code is ignored.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class OrderPopWindowHandler extends Handler {
	final OrderPopWindowActivity activity;

	OrderPopWindowHandler(OrderPopWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 998:
			activity.contentView.startAnimation(activity.showAnimation);
			break;
		}
	}
}
