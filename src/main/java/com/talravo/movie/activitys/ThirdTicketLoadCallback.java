/*
 * Callback for loading the order detail of one order id. The timeout is cancelled on every result.
 * If timeoutPending is set, the result is dropped. Otherwise what 1 stores the detail and moves on
 * to requestPay on the UI thread, and any other value reports failure code 4.
 */
package com.talravo.movie.activitys;

class ThirdTicketLoadCallback implements com.talravo.movie.ext.order.ResultCallback{

	final ThirdTicketOrderPreviewActivity activity;
	final String orderId;
	
	ThirdTicketLoadCallback(ThirdTicketOrderPreviewActivity activity,String orderId){
		this.activity = activity;
		this.orderId = orderId;
	}
	
	@Override
	public void onResult(int what, Object obj) {
        // With timeoutPending true, nothing else runs: no loading change and no failure report.
        if (activity.timeoutPending) {
            activity.cancelTimeout();
        } else {
            activity.cancelTimeout();
            if (what == 1) {
                activity.trackGetPriceSuccess();
                // ticketOrder is stored before payment is requested. ThirdTicketPayCallback later
                // passes it to isPriceSame.
                activity.ticketOrder = (com.talravo.movie.ext.order.OrderDetail) obj;
                // The runnable reads orderId from this callback, so the payment request uses the
                // same order id.
                activity.runOnUiThread(new ThirdTicketLoadRunnable(this));
            } else {
                activity.hideLoading();
                activity.trackGetPriceFail("");
                com.talravo.movie.ext.ticket.impl.TicketApi.reportError(activity.orderPreview, "");

                // Failure code 4 is handed over with the order id, not an error text.
                activity.handleFailure(4, orderId);
            }
        }
    }
}
