/*
 * Handles the pay-URL reply. Status "0" reports 1 with the pair's second element and then saves
 * the flow's order id. Otherwise the ticket page is opened for the order id this listener holds,
 * with the same callback.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class RetryListener implements HttpClient.Callback {
	final ResultCallback callback;
	final TicketOrderImpl flow;
	final String orderId;
	RetryListener(TicketOrderImpl flow, ResultCallback callback, String orderId) {
		this.flow = flow;
		this.callback = callback;
		this.orderId = orderId;
	}
	@Override
	public void onResult(int success, Object result) {
		String[] status = TicketOrderImpl.parsePayUrlResult(flow, success, (String)result);
		if ("0".equals(status[0])) {
			callback.onResult(1, status[1]);
			// The flow's orderId field is saved here, not the orderId held by this listener.
			flow.saveDbOrder(flow.orderId);
		} else {	
			flow.openTicketPage(orderId, callback);
		}
	}
}
