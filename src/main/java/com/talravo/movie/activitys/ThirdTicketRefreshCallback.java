/*
 * Ignores the result code and data, and refreshes the activity's account state with false each
 * time it fires.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.ext.order.ResultCallback;

class ThirdTicketRefreshCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketRefreshCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		activity.refreshAccountState(false);
	}
}
