/*
 * Branches on a seat-status result. Code 1 tracks success and sends API request 129 with
 * buildSeatParams(1, null). Code 2 hides loading, shows a toast and calls onAccountChange. Code 3
 * reports the error, hides loading and calls handleFailure with 2.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.util.ToastUtil;

class ThirdTicketStatusCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketStatusCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		// Any result code other than 1, 2 or 3 falls through with no action.
		if (resultCode == 1) {
			activity.trackGetSeatSuccess();
			ApiRequest.execute(activity, 129, activity.handler, new Object[] {activity.buildSeatParams(1, null)});
		} else if (resultCode == 2) {
			activity.hideLoading();
			activity.trackGetSeatFail("");
			ToastUtil.show("");
			activity.onAccountChange();
		} else if (resultCode == 3) {
			activity.trackGetSeatFail("");
			TicketApi.reportError(activity.orderPreview, "");
			activity.hideLoading();
			activity.handleFailure(2, "");
		}
	}
}
