/*
 * Turns the text returned by the order-page script into an OrderDetail through the provider and
 * reports it with 1; empty or null text reports 0 with null.
 */
package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.ResultCallback;

class OrderDetailCallback implements ResultCallback {
	final MovieOrderProvider provider; 
	final ResultCallback callback;
	
	OrderDetailCallback(MovieOrderProvider provider, ResultCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}
	
	@Override
	public void onResult(int success, Object result) {
		// 确认订单页面回传的解析结果
		String decodeTransfer = (String)result; 
		
		if (!TextUtils.isEmpty(decodeTransfer)) {
			// The success flag is not read; only the text decides the outcome.
			final OrderDetail detail = provider.buildOrderDetail(decodeTransfer);
			callback.onResult(1, detail);
		} else {
			callback.onResult(0, null);
		}
	}
}
