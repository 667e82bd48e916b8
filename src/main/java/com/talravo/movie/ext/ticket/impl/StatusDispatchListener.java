package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Translates the flow's payment status pair into callback flags: "1" becomes 0, "2" stays 2, and
 * any other status becomes 1, each time with the second element as the result.
 */
class StatusDispatchListener implements HttpClient.Callback {
	final TicketOrderImpl flow;
	final ResultCallback callback; 
	StatusDispatchListener(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		String[] status = TicketOrderImpl.parsePayResult(flow, success, result);
		if ("1".equals(status[0])) {
			callback.onResult(0,status[1]);
		} else if ("2".equals(status[0])) {
			callback.onResult(2, status[1]);
		} else {
			callback.onResult(1, status[1]);
		}
	}
}
