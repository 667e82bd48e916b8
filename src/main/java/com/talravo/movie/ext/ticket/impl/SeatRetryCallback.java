/*
 * Second step of a resubmitted order: when the cancel request for the pending trade returns,
 * whatever its errorCode or body, it places the new order through addTicketOrder with the same
 * order key, seats and caller callback.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class SeatRetryCallback implements HttpClient.Callback {
    final TicketService owner;
    final String orderKey;
    final String[] seats;
    final ResultCallback callback;

    SeatRetryCallback(TicketService owner, String orderKey, String[] seats, ResultCallback callback) {
        this.owner = owner;
        this.orderKey = orderKey;
        this.seats = seats;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, Object data) {
        owner.addTicketOrder(orderKey, seats, callback);
    }
}
