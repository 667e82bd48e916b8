/*
 * Ignores the code and data: each result hides the loading indicator, then calls goLogin on the
 * order preview activity.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.ext.order.ResultCallback;

class ThirdTicketRetryCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketRetryCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		activity.hideLoading();
		activity.goLogin();
	}
}
