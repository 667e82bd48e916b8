package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

class OrderIdExtractor implements HttpClient.Callback {
	final TicketOrderImpl flow;
	final ResultCallback callback; 
	OrderIdExtractor(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		String htmlContent = (String)result;
		// A failure, an empty body or one without the id reports 0 with a message, and no parsing is tried.
		if (success != 1 || TextUtils.isEmpty(htmlContent) || !htmlContent.contains("orderId=")) {
			callback.onResult(0, "万达回传百度订单错误");
			return;
		}
		
		// 获取订单号 
		String orderIdParam = htmlContent.split("orderId=")[1].split("&")[0];
		// The id is the text between "orderId=" and the next "&". For example, "x?orderId=42&t=1"
		// gives "42".
		callback.onResult(1, orderIdParam);
	}
}
