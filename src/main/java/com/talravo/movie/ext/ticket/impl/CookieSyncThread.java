/*
 * Waits three seconds on a worker thread, then reads the WebView cookie string for url. Unless the
 * view's source type is 0, it stores that string under the view's source type and account, then
 * tells the view the sync is done.
 */
package com.talravo.movie.ext.ticket.impl;

import android.webkit.CookieManager;

class CookieSyncThread extends Thread {
    final HiddenWebView webView;
    final String url;

    CookieSyncThread(HiddenWebView hiddenWebView, String urlString)
    {
        webView = hiddenWebView;
        url = urlString;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(3000);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        String cookies = CookieManager.getInstance().getCookie(url);
        if(webView.sourceType != 0)
            TicketPrefs.saveCookies(webView.sourceType, webView.account, cookies);
        webView.onCookiesSynced(url);
    }
}
