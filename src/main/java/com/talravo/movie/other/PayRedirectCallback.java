/*
 * Receives the HTML that HttpClient fetched for a payment page and, when it is non-empty, passes
 * it with the original page URL to UrlIntentHelper.loadSubmitFormUrl. The status argument is
 * ignored.
 */
package com.talravo.movie.other;

import android.text.TextUtils;
import android.webkit.WebView;

import com.talravo.movie.ext.ticket.impl.HttpClient;

final class PayRedirectCallback implements HttpClient.Callback {

    final WebView webView;
    final String pageUrl;

    PayRedirectCallback(WebView webView, String pageUrl) {
        this.webView = webView;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onResult(int status, Object o) {
        String html = (String) o;
        if (!TextUtils.isEmpty(html)) {
            UrlIntentHelper.loadSubmitFormUrl(webView, html, pageUrl);
        }
    }
}
