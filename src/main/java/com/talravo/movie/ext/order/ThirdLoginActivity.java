/*
 * Binds a channel account by loading that channel's login page in a WebView. It watches each
 * finished page for the redirect prefix and then saves the account and its cookies through
 * TicketPrefs. The caller passes the title, url, redirect and channel extras and reads the result
 * code.
 */
package com.talravo.movie.ext.order;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talravo.movie.R;
import com.talravo.movie.ext.ticket.impl.HttpClient;
import com.talravo.movie.ext.ticket.impl.TicketPrefs;

/**
 * Binds an account of a channel: shows the channel's login page, and once the page reaches the
 * redirect prefix stores the account and its cookies under the channel (result 1). Closing gives
 * result 2. The account is the "phone" the redirect carries, else the channel's code.
 */
public class ThirdLoginActivity extends Activity implements View.OnClickListener {
   private String redirect;
   private String channel;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_third_login);
      setTitle(getIntent().getStringExtra("title"));
      redirect = getIntent().getStringExtra("redirect");
      channel = getIntent().getStringExtra("channel");
      findViewById(R.id.third_login_close).setOnClickListener(this);
      WebView webView = (WebView)findViewById(R.id.login_webview);
      // JavaScript is enabled for the login page. The page sees HttpClient's user agent, the same
      // one its other requests send.
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setUserAgentString(HttpClient.USER_AGENT);
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            // A null redirect extra means the login is never detected, so only closing ends the
            // screen.
            if(redirect != null && url.startsWith(redirect)) {
               onLoggedIn(url);
            }
         }
      });
      webView.loadUrl(getIntent().getStringExtra("url"));
   }

   /**
    * For example, ending on the redirect with ?phone=abc saves under account "abc". With no phone
    * parameter, channel "3" saves under account "3". The channel extra must be a decimal integer
    * string, or parseInt throws.
    */
   final void onLoggedIn(String url) {
      String account = Uri.parse(url).getQueryParameter("phone");
      TicketPrefs.saveCookies(Integer.parseInt(channel), TextUtils.isEmpty(account) ? channel : account,
            CookieManager.getInstance().getCookie(url));
      setResult(1);
      finish();
   }

   @Override
   public void onClick(View v) {
      onBackPressed();
   }

   @Override
   public void onBackPressed() {
      // The close button also ends here, so every exit other than a detected login returns 2.
      setResult(2);
      finish();
   }
}
