/*
 * Close-button handler created by NotifyItemHandler. It plays the activity's hide animation on the
 * content view rather than finishing at once.
 */
package com.talravo.movie.activitys;

import android.view.View;

class PopWindowCloseClickListener implements View.OnClickListener {
	final NotifyItemHandler handler;

	PopWindowCloseClickListener(NotifyItemHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.contentView
				.startAnimation(handler.activity.hideAnim);
	}

}
