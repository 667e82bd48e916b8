package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Runs after the cancel request and places the new order whether or not the cancel succeeded.
 */
class SeatRetryCallback implements HttpClient.Callback {
    final TicketService owner;
    final String orderKey;
    final String[] seats;
    final ResultCallback callback;

    SeatRetryCallback(TicketService o, String k, String[] s, ResultCallback back) {
        owner = o;
        orderKey = k;
        seats = s;
        callback = back;
    }

    @Override
    public void onResult(int errorCode, Object data) {
        owner.addTicketOrder(orderKey, seats, callback);
    }
}
