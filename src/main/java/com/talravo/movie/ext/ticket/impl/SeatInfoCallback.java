/*
 * Passes a seat-info reply straight on without parsing it: a null or empty body is reported as
 * code 3 with an empty string, any other body as code 1 with the raw body, and errorCode is not
 * looked at.
 */
package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

class SeatInfoCallback implements HttpClient.Callback {
    final TicketService owner;
    final ResultCallback callback;

    SeatInfoCallback(TicketService owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, Object data) {
        if (TextUtils.isEmpty((String) data)) {
            callback.onResult(3, "");
        } else {
            callback.onResult(1, data);
        }
    }
}
