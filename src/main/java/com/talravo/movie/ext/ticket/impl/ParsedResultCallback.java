/*
 * Turns a raw HTTP reply into a ResultCallback result through the owner's parseTradeStatus, which
 * yields a code and a text. Code "0" becomes 1 with the text, "2" becomes 2 with the text, and any
 * other code becomes (0, null).
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ParsedResultCallback implements HttpClient.Callback {
    final TicketService owner;
    final ResultCallback callback;

    ParsedResultCallback(TicketService ownerService, ResultCallback resultCallback)
    {
        owner = ownerService;
        callback = resultCallback;
    }

    @Override
    public void onResult(int errorCode, Object data)
    {
        String result[] = owner.parseTradeStatus(errorCode, (String)data);
        if("0".equals(result[0]))
        {
            callback.onResult(1, result[1]);
        } else
        if("2".equals(result[0]))
        {
            callback.onResult(2, result[1]);
        } else
        {
            callback.onResult(0, null);
        }
    }
}
