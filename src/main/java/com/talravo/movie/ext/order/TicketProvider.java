package com.talravo.movie.ext.order;

import android.webkit.WebView;

/**
 * A third-party ticket channel. The preview calls the first method of each slot; the providers
 * override the slot under different names, so every name falls through to the next one of its
 * slot and the call reaches whichever name a provider fills.
 */
public abstract class TicketProvider {

   public void setWebView(WebView webView) {
      attachWebView(webView);
   }

   public void attachWebView(WebView webView) {
      bindWebView(webView);
   }

   public void bindWebView(WebView webView) {
   }

   public void setOrder(OrderInfo order) {
      setOrderInfo(order);
   }

   public void setOrderInfo(OrderInfo order) {
      setOrderRequest(order);
   }

   public void setOrderRequest(OrderInfo order) {
      setUserInfo(order);
   }

   public void setUserInfo(OrderInfo order) {
   }

   public void reset() {
   }

   public UrlTemplates getConfig() {
      return getSettings();
   }

   public UrlTemplates getSettings() {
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
      openOrderDetail(account, callback);
   }

   public void openOrderDetail(String account, ResultCallback callback) {
      openPage(account, callback);
   }

   public void openPage(String account, ResultCallback callback) {
      loadPayPage(account, callback);
   }

   public void loadPayPage(String account, ResultCallback callback) {
   }

   public void autoLogin(ResultCallback callback) {
      registerCallback(callback);
   }

   public boolean registerCallback(ResultCallback callback) {
      return false;
   }

   public void getSeats(ResultCallback callback) {
      prepareOrder(callback);
   }

   public void prepareOrder(ResultCallback callback) {
      prepare(callback);
   }

   public void prepare(ResultCallback callback) {
      querySeats(callback);
   }

   public void querySeats(ResultCallback callback) {
   }

   public String[] convertSeats(String result, String showId) {
      return parseOrderResponse(result, showId);
   }

   public String[] parseOrderResponse(String result, String showId) {
      return buildSeatIds(result, showId);
   }

   public String[] buildSeatIds(String result, String showId) {
      return parseSeats(result, showId);
   }

   public String[] parseSeats(String result, String showId) {
      return null;
   }

   public void lockSeats(String cookies, String[] seats, ResultCallback callback) {
      submitOrder(cookies, seats, callback);
   }

   public void submitOrder(String cookies, String[] seats, ResultCallback callback) {
   }

   // the cookie string stored for the account
   public String getLoginParams(String account) {
      return getCookie(account);
   }

   public String getCookie(String account) {
      return readStoredValue(account);
   }

   public String readStoredValue(String account) {
      return decrypt(account);
   }

   public String decrypt(String account) {
      return null;
   }

   public String getOrderParams(String value) {
      return buildOrderUrl(value);
   }

   public String buildOrderUrl(String value) {
      return buildConfirmUrl(value);
   }

   public String buildConfirmUrl(String value) {
      return formatOrderParams(value);
   }

   public String formatOrderParams(String value) {
      return null;
   }

   // reports an OrderDetail with the order's prices
   public void createOrder(String orderParams, ResultCallback callback) {
      openPaymentPage(orderParams, callback);
   }

   public void openPaymentPage(String orderParams, ResultCallback callback) {
      loadOrderDetail(orderParams, callback);
   }

   public void loadOrderDetail(String orderParams, ResultCallback callback) {
      getOrderResult(orderParams, callback);
   }

   public void getOrderResult(String orderParams, ResultCallback callback) {
   }

   // reports the pay page's URL
   public void pay(String orderParams, ResultCallback callback) {
   }

   public void checkPayStatus(String returnedUrl, ResultCallback callback) {
      handleRedirect(returnedUrl, callback);
   }

   public void handleRedirect(String returnedUrl, ResultCallback callback) {
      extractOrderId(returnedUrl, callback);
   }

   public void extractOrderId(String returnedUrl, ResultCallback callback) {
      queryTicketOrder(returnedUrl, callback);
   }

   public void queryTicketOrder(String returnedUrl, ResultCallback callback) {
   }

   // reports the ticket pickup code
   public void getTicket(String value, ResultCallback callback) {
      pollPaymentStatus(value, callback);
   }

   public void pollPaymentStatus(String value, ResultCallback callback) {
      queryTransfer(value, callback);
   }

   public void queryTransfer(String value, ResultCallback callback) {
      fetchUrl(value, callback);
   }

   public void fetchUrl(String value, ResultCallback callback) {
   }

   public String getPayOrder() {
      return getOrderId();
   }

   public String getOrderId() {
      return getTradeNo();
   }

   public String getTradeNo() {
      return null;
   }

   public int getPayStatus(String value) {
      return getState(value);
   }

   public int getState(String value) {
      return 0;
   }

   /**
    * Code 1 goes to onSuccess with the data, any other code to onFail.
    */
   public static abstract class MyCallBack<T> implements ResultCallback {
      public abstract void onSuccess(T result);

      public abstract void onFail(String result);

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
