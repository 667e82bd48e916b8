/*
 * Wraps a WebView supplied by the app so a ticket provider can load a page in a numbered phase and
 * get one result back through its ResultCallback. A load first sets the phase and the script. Then
 * one of three things decides what to report: the page-finished hook, the page's own
 * ticket.onResult bridge call, or the cookie sync thread. Results from bridge calls and cookie
 * syncs are posted to the main looper. setCallback and, for entry pages, setEntry must be called
 * before the load they serve. A reported redirect or cookie result resets the phase to 0, so later
 * page finishes no longer match the redirect, back or entry cases.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talravo.movie.ext.order.ResultCallback;

import org.json.JSONTokener;

/**
 * Drives the preview's invisible WebView for a provider. Each load runs in a phase: 3 pay page,
 * 4 order page, 5 ticket page, 6 check page, 7 entry page with a stored account, 8 payment
 * page. A finished page reports to the callback: phase 3 when the redirect URL is reached (or
 * when the page's script calls ticket.onResult), phase 8 when the back URL is reached, 4 and 5
 * with the text their script returns, 6 with "ok", and 7 once its cookies are saved.
 */
public class HiddenWebView {
   int sourceType = 0;
   String account = null;
   int phase = 0;
   ResultCallback callback = null;
   private WebView webView;
   /**
    * Bound to the main looper so that bridge calls and cookie-sync results, which arrive off the
    * main thread, reach the callback on the UI thread.
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   private String script = null;
   private String redirectUrl = null;
   private String backUrl = null;

   public HiddenWebView(Context context, WebView webView) {
      this.webView = webView;
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setUserAgentString(HttpClient.USER_AGENT);
      // Page scripts reach onResult as ticket.onResult(status, message), so this name must match
      // what the provider's scripts call.
      webView.addJavascriptInterface(this, "ticket");
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            pageFinished(url);
         }
      });
   }

   public void setCallback(ResultCallback callback) {
      this.callback = callback;
   }

   public void setRedirectUrl(String url) {
      this.redirectUrl = url;
   }

   public void setBackUrl(String url) {
      this.backUrl = url;
   }

   public void loadWithScript(int phase, String url, String js) {
      // Phase and script are set before loadUrl because pageFinished reads them when this load
      // completes; a null script means nothing is evaluated.
      this.phase = phase;
      this.script = js;
      webView.loadUrl(url);
   }

   // the account whose cookies the entry page loads with, and the channel they are stored under
   public void setEntry(String account, int sourceType) {
      this.account = account;
      this.sourceType = sourceType;
   }

   public void loadPage(String url) {
      // Stored cookies are one string of name=value pairs separated by ';'. For example, "a=1;
      // b=2" becomes two setCookie calls with "a=1" and "b=2". They are applied to the URL before
      // it loads, so the page opens with that account's session.
      String cookies = TicketPrefs.getCookies(sourceType, account);
      if(!TextUtils.isEmpty(cookies)) {
         String[] pairs = cookies.split(";");
         for(int i = 0; i < pairs.length; ++i) {
            CookieManager.getInstance().setCookie(url, pairs[i].trim());
         }
      }

      loadWithScript(7, url, null);
   }

   public void loadCheckPage(String url) {
      loadWithScript(6, url, null);
   }

   // called by CookieSyncThread once the entry page's cookies are saved
   void onCookiesSynced(final String url) {
      handler.post(new Runnable() {
         @Override
         public void run() {
            // Only the first sync of a phase-7 load reports, because resetting the phase makes any
            // later sync do nothing. Status is 1 when the cookie manager holds any cookie for the
            // URL, else 0.
            if(phase == 7) {
               phase = 0;
               String cookies = CookieManager.getInstance().getCookie(url);
               callback.onResult(TextUtils.isEmpty(cookies) ? 0 : 1, url);
            }
         }
      });
   }

   @JavascriptInterface
   public void onResult(int status, String message) {
      // Bridge calls arrive on a WebView background thread, so the result is posted to the main
      // looper rather than handled here.
      handler.post(new JsCallbackRunnable(this, status, message));
   }

   private void pageFinished(String url) {
      if(phase == 6) {
         // Check pages carry no script; reaching the page is itself the result.
         handler.post(new LoadedNotifyRunnable(this));
      } else if(phase == 7) {
         // Cookies are synced on a separate thread, which calls onCookiesSynced when done.
         new CookieSyncThread(this, url).start();
      } else if(phase == 3 && redirectUrl != null && url.startsWith(redirectUrl)
            || phase == 8 && backUrl != null && url.startsWith(backUrl)) {
         // This is a prefix match, so the redirect or back URL followed by a query string still
         // counts. The phase is cleared before reporting.
         phase = 0;
         callback.onResult(1, url);
      } else if(!TextUtils.isEmpty(script)) {
         // In phase 3 the script runs without a value callback, since that phase reports through
         // ticket.onResult or the redirect match.
         webView.evaluateJavascript(script, phase == 3 ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
               String text = null;
               try {
                  // The evaluated value arrives JSON-encoded. A returned string comes wrapped in
                  // quotes, so "ABC123" with its quotes becomes ABC123. A number, object, null or
                  // unparsable value leaves text null and reports status 0.
                  Object result = new JSONTokener(value).nextValue();
                  if(result instanceof String) {
                     text = (String)result;
                  }
               } catch (Exception e) {
               }

               callback.onResult(TextUtils.isEmpty(text) ? 0 : 1, text);
            }
         });
      }
   }
}
