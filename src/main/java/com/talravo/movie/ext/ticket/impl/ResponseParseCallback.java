/*
 * Forwards a decoded QR result: on success the flow's decodeQrCode gives a pair, and status "1"
 * reports 1 with its second element; any other outcome reports 0 with null.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ResponseParseCallback implements ResultCallback {
	final TicketOrderImpl flow;
	final ResultCallback callback; 
	ResponseParseCallback(TicketOrderImpl flow, ResultCallback callback) {
		this.flow = flow;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		if (success == 1) {  
			String[] status = TicketOrderImpl.decodeQrCode(flow, result);
			// Here status "1" marks success, the opposite of the parsers that use "0".
			if ("1".equals(status[0])) {
				callback.onResult(1, status[1]);
			} else { 
				callback.onResult(0, null);
			}
		} else {
			callback.onResult(0, null);
		}
	}
}
