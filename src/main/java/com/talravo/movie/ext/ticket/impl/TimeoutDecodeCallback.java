package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Receives the ticket page result while polling may be pending. When isPolling is set, it only
 * clears the flag and the pending message 5. Otherwise it also cancels message 5 and reports the
 * div text extracted from the page, or 0 for empty content.
 */
class TimeoutDecodeCallback implements ResultCallback {
	final ResultCallback callback; 
	final TicketOrderImpl flow;
	TimeoutDecodeCallback(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		if (flow.isPolling) {
			 flow.isPolling = false;
			 // Removing message 5 stops TimeoutHandler from requesting the QR code again.
			 flow.pollingHandler.removeMessages(5);
		} else {
			flow.isPolling = false;
			flow.pollingHandler.removeMessages(5);
			String htmlContent = (String)result;
			if (!TextUtils.isEmpty(htmlContent)) {
				String code = flow.extractDivText(htmlContent); 
				callback.onResult(1, code);
			} else {
				callback.onResult(0, null);
			}
		}
	}
}
