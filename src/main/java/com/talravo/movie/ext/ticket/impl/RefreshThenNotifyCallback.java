/*
 * Ignores the incoming errorCode and data: it calls the owner's loadSession, then always reports
 * (1, "ok") to the wrapped callback, so the session reload is started before the caller is
 * notified.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class RefreshThenNotifyCallback implements ResultCallback {
    final TicketService owner;
    final ResultCallback callback;

    RefreshThenNotifyCallback(TicketService ownerService, ResultCallback resultCallback)
    {
        owner = ownerService;
        callback = resultCallback;
    }

    @Override
    public void onResult(int errorCode, Object data)
    {
        owner.loadSession();
        callback.onResult(1, "ok");
    }
}
