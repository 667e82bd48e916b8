package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Takes the text returned for an order. Non-empty text first initialises the flow's order detail
 * and then loads the order status with the same callback; empty or null text reports 0 with null.
 */
class SessionSaveCallback implements ResultCallback {
	final ResultCallback callback; 
	final TicketOrderImpl flow;
	SessionSaveCallback(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) { 
		String param = (String)result; 
		if (!TextUtils.isEmpty(param)) { 
			flow.initOrderDetail(param);
			flow.loadOrderStatus(param, callback);
		} else {
			callback.onResult(0, null);
		}
	}
}
