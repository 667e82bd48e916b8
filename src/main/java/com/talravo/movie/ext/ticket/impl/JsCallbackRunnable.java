/*
 * Hands a script result's status and message to the view's callback, but only while the view's
 * phase is 3; in any other phase the result is dropped.
 */
package com.talravo.movie.ext.ticket.impl;

class JsCallbackRunnable implements Runnable {
    final HiddenWebView webView;
    final int status;
    final String message;

    JsCallbackRunnable(HiddenWebView hiddenWebView, int statusCode, String response)
    {
        webView = hiddenWebView;
        status = statusCode;
        message = response;
    }

    @Override
    public void run()
    {
        if(webView.phase == 3)
            webView.callback.onResult(status, message);
    }
}
