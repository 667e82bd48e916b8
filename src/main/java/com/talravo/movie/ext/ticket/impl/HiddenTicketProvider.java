/*
 * Ticket provider for channel type 5 that holds an account, URL templates and a wrapped WebView.
 * reset loads the current account and the template group for type 5 from TicketPrefs and
 * ConfigCache, and clears the order detail. The other overrides have empty bodies or return null,
 * 0 or an empty array, so callbacks passed to them are never called.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.webkit.WebView;

import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.order.TicketProvider;
import com.talravo.movie.ext.order.UrlTemplates;

public class HiddenTicketProvider extends TicketProvider {
   private Context context = null;
   private UrlTemplates config = null;
   private HiddenWebView webView;
   private String currentAccount = null;
   private OrderDetail orderDetail = null;

   public HiddenTicketProvider(Context context) {
      this.context = context;
   }

   /**
    * config stays null until this runs, and remains null if ConfigCache has no group for type 5.
    */
   @Override
   public void reset() {
      this.currentAccount = TicketPrefs.getCurrentAccount(5);
      this.config = ConfigCache.getGroup(5);
      this.orderDetail = null;
   }

   @Override
   public UrlTemplates getConfig() {
      return this.config;
   }

   /**
    * Each call wraps the given WebView in a new HiddenWebView, replacing the previous wrapper.
    */
   @Override
   public void setWebView(WebView webView) {
      this.webView = new HiddenWebView(this.context, webView);
   }

   @Override
   public void getSeats(ResultCallback callback) {
   }

   @Override
   public int getPayStatus(String status) {
      return 0;
   }

   @Override
   public String getPayOrder() {
      return null;
   }

   @Override
   public String getCookie(String account) {
      return null;
   }

   @Override
   public void submitOrder(String orderId, String[] params, ResultCallback callback) {
   }

   @Override
   public String[] convertSeats(String query, String showId) {
      return new String[0];
   }

   @Override
   public void getTicket(String orderId, ResultCallback callback) {
   }

   @Override
   public void checkLogin(String account, ResultCallback callback) {
   }

   @Override
   public void pay(String orderId, ResultCallback callback) {
   }

   @Override
   public void checkPayStatus(String orderId, ResultCallback callback) {
   }

   @Override
   public void loadOrderDetail(String url, ResultCallback callback) {
   }

   @Override
   public String buildOrderUrl(String orderId) {
      return null;
   }
}
