/*
 * Adapts an HTTP reply for a ResultCallback. The body goes through the owner's parseJsonResult. A
 * "0" status is reported as code 1 with the parsed value, and any other status as code 0 with
 * null.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class JsonResultCallback implements HttpClient.Callback {
    final TicketService owner;
    final ResultCallback callback;

    JsonResultCallback(TicketService owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, Object data) {
        String[] result = owner.parseJsonResult(errorCode, (String) data);
        if ("0".equals(result[0])) {
            callback.onResult(1, result[1]);
        } else {
            callback.onResult(0, null);
        }
    }
}
