package com.talravo.movie.ext.ticket.impl;

import android.os.Handler;
import android.os.Message;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Message 5 asks the flow to request the QR code for its current order id, with msg.obj as the
 * callback; other message codes are ignored.
 */
class TimeoutHandler extends Handler {
	final TicketOrderImpl flow;
	TimeoutHandler(TicketOrderImpl flow) {
		this.flow = flow;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5: {
			// msg.obj must be a ResultCallback, or the cast throws.
			flow.requestQrCode(flow.orderId,(ResultCallback)msg.obj);
			break;
		}
		default:
			break;
		}
	}
}
