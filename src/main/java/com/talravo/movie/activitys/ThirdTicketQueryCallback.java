/*
 * Handles a ticket query result. The timeout is always cancelled and the ticket fetch retried; a
 * pending timeout skips everything else.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.util.ToastUtil;

class ThirdTicketQueryCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketQueryCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		if (activity.timeoutPending) {
			activity.cancelTimeout();
			activity.retryTicketFetch();
		} else {

			activity.cancelTimeout();

			// On code 1, the data string is split: the first part becomes the ticket number, and
			// when there are exactly two parts the second becomes the password. The message is
			// then shown as a toast. Other codes hide loading and report the message.
			if (resultCode == 1) {
				final String msg = (String) data;
				String[] arrays = msg.split("");

				activity.ticketOrder.ticketNo = arrays[0];
				if (arrays.length == 2) {
					activity.ticketOrder.ticketPwd = arrays[1];
				}
				activity.trackUnPayProblem("");
				activity.retryTicketFetch();

				ToastUtil.show(msg);

			} else {
				activity.hideLoading();

				final String msg = (String) data;
				activity.trackUnPayProblem("" + msg + "");
				TicketApi.reportError(activity.orderPreview, "" + msg + "");
				activity.retryTicketFetch();

			}
		}
	}
}
