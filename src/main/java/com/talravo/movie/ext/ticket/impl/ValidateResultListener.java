package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Checks the voucher reply through the flow's parser; status "0" reports 1 with the flow's order
 * detail, and any other status reports 0 with null.
 */
class ValidateResultListener implements HttpClient.Callback {
	final TicketOrderImpl flow;
	final ResultCallback callback; 
	ValidateResultListener(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		String[] status = TicketOrderImpl.parseVoucherResult(flow, success, (String)result);
		if ("0".equals(status[0])) { 
			// The reply text is not passed on; the flow's stored orderDetail is reported instead.
			callback.onResult(1, flow.orderDetail);
		} else {
			callback.onResult(0, null);
		}
	}
}
