/*
 * Handles the payment result. The timeout is cancelled in every case, but when a timeout was
 * already pending, nothing else happens.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.util.ToastUtil;

class ThirdTicketPayResultCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketPayResultCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		if (activity.timeoutPending) {
			activity.cancelTimeout();
		} else {
			activity.cancelTimeout();

			// Code 1 tracks success, reports to TicketApi and completes with the returned data.
			// Code 2 hides loading and tracks an unpaid state. Any other code also reports the
			// returned message through TicketApi.
			if (resultCode == 1) {
				activity.trackPaySuccess();
				TicketApi.reportError(activity.orderPreview, "");

				activity.onPaySuccess((String) data);

			} else if (resultCode == 2) {
				activity.hideLoading();
				activity.trackUnPay("");
				ToastUtil.show("");

			} else {
				String msg = (String) data;

				activity.hideLoading();
				activity.trackUnPay("" + msg + "");
				TicketApi.reportError(activity.orderPreview, "" + msg + "");

			}
		}
	}
}
