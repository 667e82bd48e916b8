/*
 * Decides whether a URL the WebView is about to open should be handled outside a normal page load.
 * A pay-method page URL with a specific query is fetched in the background with the page's
 * cookies, and PayRedirectCallback then follows its submit form through loadSubmitFormUrl. URLs
 * starting with a URL_SCHEMES prefix are launched as external intents. handleCustomUrl returns
 * true only when it took over the URL.
 */
package com.talravo.movie.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.talravo.movie.ext.ticket.impl.HttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class UrlIntentHelper {

    // URL prefixes that are handed to other apps instead of being loaded in the WebView
    private static final String[] URL_SCHEMES = new String[] {
            "weixin://",

            "",

            "sms:",

            "alipays://",

            "intent://",

            "data:",
    };

    /**
     * True as soon as url starts with any entry of URL_SCHEMES; the loop stops at the first match.
     */
    private static boolean isExternalScheme(String url) {
        boolean isExternal = false;
        for (int i = 0; i < URL_SCHEMES.length; ++i) {
            if (url.startsWith(URL_SCHEMES[i])) {
                isExternal = true;
                break;
            }
        }
        return isExternal;
    }

    /**
     * Returns true when the URL was dispatched. Any exception, such as a malformed intent URI or
     * no app to open it, is swallowed and gives false, so the caller then tries an http(s) load.
     */
    public static boolean handleCustomUrl(Context context, WebView view, String url) {
        try {
            if (url != null &&
                    url.indexOf("m.gewara.com/touch/home/selectPayMethod.xhtml") != -1) {
                if (url.indexOf("paymethod=aliwapPay") != -1) {

                    launchAlipayPayment(view, url);
                    return true;
                }
            }

            if (url != null && isExternalScheme(url)) {
                Intent intent;
                if (url.startsWith("intent://")) {
                    intent = Intent.parseUri(url, 0);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static void launchAlipayPayment(WebView view, String url) {
        // Sends the cookies stored for this URL with the request, so the background fetch keeps
        // the page's session.
        String cookies = CookieManager.getInstance().getCookie(url);
        HttpClient.getAsync(url, cookies, new PayRedirectCallback(view, url));
    }

    /**
     * Only an element with id "submitForm" counts. If its action is an absolute http(s) URL
     * containing "sign", that URL is loaded; otherwise pageUrl is reloaded. Without such a form,
     * nothing is loaded.
     */
    static void loadSubmitFormUrl(WebView webView, String response, String pageUrl) {
        Element form = Jsoup.parse(response).getElementById("submitForm");
        if (form != null) {
            String formAction = form.attr("action");
            if (!TextUtils.isEmpty(formAction) && (formAction.startsWith("http://") || formAction.startsWith("https://"))) {
                if (formAction.indexOf("sign") != -1) {
                    webView.loadUrl(formAction);
                    return;
                }
            }
            webView.loadUrl(pageUrl);
        }
    }
}
