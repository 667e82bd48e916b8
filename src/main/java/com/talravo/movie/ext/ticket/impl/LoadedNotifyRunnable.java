/*
 * Reports (1, "ok") to the view's callback, but only if the view's phase is 6 when this runs.
 */
package com.talravo.movie.ext.ticket.impl;

class LoadedNotifyRunnable implements Runnable {
    final HiddenWebView webView;

    LoadedNotifyRunnable(HiddenWebView hiddenWebView)
    {
        webView = hiddenWebView;
    }

    @Override
    public void run()
    {
        if(webView.phase == 6)
            webView.callback.onResult(1, "ok");
    }
}
