/*
 * Wraps a result callback: a success first passes the flow's current order id to saveDbOrder, then
 * the same flag and result are forwarded unchanged.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class CompleteCallback implements ResultCallback {
	final TicketOrderImpl flow;
	final ResultCallback callback;
	
	CompleteCallback(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		if (success == 1) {
			flow.saveDbOrder(flow.orderId);
		}
		callback.onResult(success, result);
	}
}
