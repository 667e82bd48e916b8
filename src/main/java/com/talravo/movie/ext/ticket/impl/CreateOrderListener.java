/*
 * Carries the create-order reply to the next step. The flow parses the reply into a status pair,
 * and status "0" goes on to lock the chosen seats for the show. Any other status reports 0 with
 * the pair's message.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class CreateOrderListener implements HttpClient.Callback {
	final TicketOrderImpl flow;
	final ResultCallback callback;
	final String showId;
	final String[] seatList; 
	CreateOrderListener(TicketOrderImpl flow,String showId, String[] seatList, ResultCallback callback) {
		this.flow = flow;
		this.showId = showId;
		this.seatList = seatList;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		String[] status = TicketOrderImpl.parseCreateOrderResult(flow, success, (String)result);
		if ("0".equals(status[0])) {
			// The second element of the pair is the value handed on to lockSeats, together with
			// the kept show id and seats.
			flow.lockSeats(status[1], showId, seatList, callback);
		} else {
			callback.onResult(0, status[1]);
		}
	}
}
