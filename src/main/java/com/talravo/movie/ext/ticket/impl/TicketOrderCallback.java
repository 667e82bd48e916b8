/*
 * Handles the reply to an add-order request through parseTicketOrder, which also builds the
 * owner's order on success. Status "0" reports code 1 with the trade number and status "1" reports
 * code 0 with the message. Status "2" calls submitOrder again; parseXmlResult has by then stored
 * the pending trade number, so that call cancels it first.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class TicketOrderCallback implements HttpClient.Callback {
    final TicketService owner;
    final ResultCallback callback;
    final String orderKey;
    final String[] seats;

    TicketOrderCallback(TicketService owner, ResultCallback callback, String orderKey, String[] seats) {
        this.owner = owner;
        this.callback = callback;
        this.orderKey = orderKey;
        this.seats = seats;
    }

    @Override
    public void onResult(int errorCode, Object data) {
        String[] result = owner.parseTicketOrder(errorCode, (String) data);
        if ("0".equals(result[0])) {
            callback.onResult(1, result[1]);
        } else if ("2".equals(result[0])) {
            // 取消上次订单
            owner.submitOrder(orderKey, seats, callback);
        } else {
            // Status "1" comes from a server error code, errorCode 0 or a body that could not be
            // read; result[1] holds the message text.
            callback.onResult(0, result[1]);
        }
    }
}
