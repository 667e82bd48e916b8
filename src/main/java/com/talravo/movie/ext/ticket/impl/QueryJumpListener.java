/*
 * Continues the flow after the jump query: a successful reply is handed, with the show and seats,
 * to submitTicketForm, otherwise the callback gets 0 with a failure message.
 */
package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

class QueryJumpListener implements HttpClient.Callback {
	final TicketOrderImpl flow;
	final ResultCallback callback;
	final String showId;
	final String[] seatList; 
	QueryJumpListener(TicketOrderImpl flow, String showId, String[] seatList, ResultCallback callback) {
		this.flow = flow;
		this.showId = showId;
		this.seatList = seatList;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		String param = (String)result;
		// Both checks must pass: a success with an empty body still counts as failure.
		if (success == 1 && !TextUtils.isEmpty(param)) {
			flow.submitTicketForm(param, showId, seatList, callback);
		} else {
			callback.onResult(0, "查询万达跳转失败");
		}
	}
}
