/*
 * Callback for a payment request on one order id. It always hides loading and cancels the timeout,
 * and drops the result if timeoutPending is set. Otherwise what 1 with a non-empty URL stores it
 * and opens it, or first shows the price dialog. Any other outcome reports failure code 5.
 */
package com.talravo.movie.activitys;

import android.text.TextUtils;

class ThirdTicketPayCallback implements com.talravo.movie.ext.order.ResultCallback {

	final ThirdTicketOrderPreviewActivity activity;
	final String orderId;
	
	ThirdTicketPayCallback(ThirdTicketOrderPreviewActivity activity,String orderId){
		this.activity = activity;
		this.orderId = orderId;
	}
	
    @Override
    public void onResult(int what, Object obj) {
        activity.hideLoading();
        if (activity.timeoutPending) {
            activity.cancelTimeout();
        } else {
            activity.cancelTimeout();
            // obj is cast before what is checked, so both paths expect a String or null.
            String payUrl = (String) obj;
            // TextUtils.isEmpty treats null as empty, so what 1 with a null or empty URL goes to
            // the failure branch.
            if (what == 1 
            		&& !TextUtils.isEmpty(payUrl)) {
                activity.payUrl = payUrl;
                activity.trackRequestPaySuccess();
                com.talravo.movie.ext.ticket.impl.TicketApi.reportError(activity.orderPreview, "\u6210\u529f\u5230\u8fbe\u652f\u4ed8");
                // Compares against the ticketOrder stored by ThirdTicketLoadCallback. If the price
                // differs, the dialog receives the URL instead of it being opened directly.
                if (activity.isPriceSame(activity.ticketOrder)) {
                    activity.openPayUrl(payUrl);
                } else {
                    activity.showPriceDialog(payUrl);
                }
            } else {
                String errorInfo = (String) obj;
                activity.trackRequestPayFail("" + errorInfo
                        + "]");
                com.talravo.movie.ext.ticket.impl.TicketApi.reportError(activity.orderPreview, ""
                        + errorInfo + "]");
                // Passes failure code 5 with the order id, next to codes 3 and 4 used by the order
                // and load callbacks.
                activity.handleFailure(5, orderId);
            }
        }
    }
}
