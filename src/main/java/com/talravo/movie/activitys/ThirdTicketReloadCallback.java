/*
 * Whatever result arrives, hides the loading indicator and then opens login; the code and data are
 * not examined.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.ext.order.ResultCallback;

class ThirdTicketReloadCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketReloadCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		activity.hideLoading();
		activity.goLogin();
	}
}
