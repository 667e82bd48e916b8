/*
 * Closes the event popup when its shade is tapped, by starting the activity's hide animation
 * through the NotifyItemHandler it holds.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.util.ClickUtil;

class PopWindowShadeClickListener implements View.OnClickListener {
	final NotifyItemHandler handler;

	PopWindowShadeClickListener(NotifyItemHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtil.isFastClick reports as too quick are ignored, so a double tap does
		// not restart the hide animation.
		if (!ClickUtil.isFastClick()) {
			handler.activity.contentView
					.startAnimation(handler.activity.hideAnim);
		}
	}
}
