/*
 * Base for the channel providers. The defaults make a channel that does nothing. A step it does
 * not override never calls its callback, and the query methods return null, false or 0. A caller
 * waiting on a callback from such a step gets no result.
 */
package com.talravo.movie.ext.order;

import android.webkit.WebView;

/**
 * A third-party ticket channel. The preview takes an order through these steps: it checks the
 * login, gets the seats, submits the order, loads its detail, pays and gets the ticket. A provider
 * overrides the steps its channel has; the others do nothing.
 */
public abstract class TicketProvider {

   public void setWebView(WebView webView) {
   }

   public void setOrder(OrderInfo order) {
   }

   public void reset() {
   }

   public UrlTemplates getConfig() {
      return null;
   }

   public boolean isLoggedIn() {
      return false;
   }

   public boolean isWanda() {
      return false;
   }

   // loads the channel's index page with the account's cookies
   public void checkLogin(String account, ResultCallback callback) {
   }

   public boolean autoLogin(ResultCallback callback) {
      return false;
   }

   public void getSeats(ResultCallback callback) {
   }

   public String[] convertSeats(String result, String showId) {
      return null;
   }

   public void submitOrder(String cookies, String[] seats, ResultCallback callback) {
   }

   // the cookie string stored for the account
   public String getCookie(String account) {
      return null;
   }

   public String buildOrderUrl(String value) {
      return null;
   }

   // reports an OrderDetail with the order's prices
   public void loadOrderDetail(String orderParams, ResultCallback callback) {
   }

   // reports the pay page's URL
   public void pay(String orderParams, ResultCallback callback) {
   }

   public void checkPayStatus(String returnedUrl, ResultCallback callback) {
   }

   // reports the ticket pickup code
   public void getTicket(String value, ResultCallback callback) {
   }

   public String getPayOrder() {
      return null;
   }

   public int getPayStatus(String value) {
      return 0;
   }

   /**
    * Code 1 goes to onSuccess with the data, any other code to onFail.
    */
   public static abstract class MyCallBack<T> implements ResultCallback {
      public abstract void onSuccess(T result);

      public abstract void onFail(String result);

      /**
       * The cast is unchecked. Any code other than 1, including 2 and 3, goes to onFail, whose
       * data must be a String or null or the cast throws ClassCastException.
       */
      @Override
      public void onResult(int code, Object data) {
         if(code == 1) {
            onSuccess((T)data);
         } else {
            onFail((String)data);
         }
      }
   }
}
