/*
 * Runs the source-1 ticket flow over HTTP and the hidden WebView. checkLogin loads the entry page
 * with the account's stored cookies, and submitOrder sends the seat ids to create an order.
 * loadOrderDetail and finishWith turn the order's JSON into an OrderDetail, pay hands back the pay
 * URL, checkPayStatus reads the trade number from the returned URL, and getTicket fetches the
 * ticket. HTTP replies go to callback classes that reach back into this manager through the static
 * helpers. reset must run first, since it loads the account and URL templates every request
 * formats; setOrder, setWebView and submitOrder must precede the steps that read order, webView
 * and seatIds.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.OrderInfo;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.order.TicketProvider;
import com.talravo.movie.ext.order.UrlTemplates;

import org.json.JSONObject;

/**
 * Ticket provider for source 1. Replies are JSON with a "code"; an order's id is saved for 15
 * minutes under the show so that a retry cancels it first. The pay page hands back
 * "alipay_trade_no=..." when it finishes.
 */
public class SeatTicketManager extends TicketProvider {
   private Context context;
   /**
    * URL templates for source 1, loaded by reset and null until then.
    */
   private UrlTemplates config = null;
   private HiddenWebView webView;
   private OrderInfo order = null;
   private String account = null;
   /**
    * Comma-joined seat ids from convertSeats, stored by submitOrder and read by queryOrder.
    */
   private String seatIds = null;
   /**
    * Set by continueWith; buildOrderUrl, pay, getTicket and finishWith all format or report it.
    */
   private String orderId = null;
   private String tradeNo = null;
   /**
    * The raw body of the last login check, kept by parseValidateResult and cleared by reset.
    */
   Object cachedValue = null;

   public SeatTicketManager(Context context) {
      this.context = context;
   }

   // 供回调类访问私有方法
   static String[] parseCodeResult(SeatTicketManager manager, int status, String body) {
      return manager.parseReply(status, body, "orderId");
   }

   static String[] parseStatusResult(SeatTicketManager manager, int status, String body) {
      return manager.parseReply(status, body, "order");
   }

   static String[] parseValidateResult(SeatTicketManager manager, int status, Object body) {
      manager.cachedValue = body;
      // Parsed by the same rules as every other reply, reading the nickname as the value.
      return manager.parseReply(status, (String)body, "nickname");
   }

   static void queryOrder(SeatTicketManager manager, String showId, ResultCallback callback) {
      // seatIds must already be set by submitOrder; the reply goes to CookieCallback along with
      // the show id.
      String url = String.format(manager.config.createOrderUrl, showId, manager.seatIds);
      HttpClient.getAsync(url, manager.getCookie(manager.account), new CookieCallback(manager, showId, callback));
   }

   // The order's JSON gives the prices and the pickup code.
   static void finishWith(SeatTicketManager manager, String orderJson, ResultCallback callback) {
      OrderDetail detail = new OrderDetail();
      try {
         JSONObject json = new JSONObject(orderJson);
         // A missing price or total reads as 0; only a body that is not JSON reports the
         // server-error message with status 0.
         detail.price = (float)json.optDouble("price", 0);
         detail.total = (float)json.optDouble("total", 0);
         detail.ticketCode = json.optString("ticketCode");
      } catch (Exception e) {
         callback.onResult(0, "服务器异常,请稍后重试");
         return;
      }

      // Quantity, order id and remark come from this manager, not from the reply, so setOrder and
      // continueWith must have run.
      detail.quantity = manager.order.ticketCount;
      detail.orderId = manager.orderId;
      detail.remark = manager.account;
      callback.onResult(1, detail);
   }

   /**
    * Returns [code, value of key] of a reply. A failed request or a reply that is not JSON gives
    * ["1", message].
    */
   private String[] parseReply(int status, String body, String key) {
      // Starts as the failure pair, so status 0 or a body that is not JSON returns it unchanged.
      // For example, status 1 with {"code":"0","orderId":"A1"} and key orderId gives ["0","A1"]; a
      // missing key gives an empty string.
      String[] result = new String[]{"1", "服务器异常,请稍后重试"};
      if(status != 0) {
         try {
            JSONObject json = new JSONObject(body);
            result[0] = json.optString("code");
            result[1] = json.optString(key);
         } catch (Exception e) {
         }
      }

      return result;
   }

   String[] parseResult(int status, String body) {
      return parseReply(status, body, "message");
   }

   void continueWith(String orderId, String showId, ResultCallback callback) {
      this.orderId = orderId;
      // Saved under the show id so that a submitOrder for the same show within 15 minutes finds it
      // and cancels it.
      TicketPrefs.saveOrder(1, showId, orderId);
      callback.onResult(1, orderId);
   }

   @Override
   public void reset() {
      // Reloads the current account and templates for source 1 and clears the per-order state; the
      // order set by setOrder is kept.
      account = TicketPrefs.getCurrentAccount(1);
      config = ConfigCache.getGroup(1);
      seatIds = null;
      orderId = null;
      tradeNo = null;
      cachedValue = null;
   }

   @Override
   public void setWebView(WebView webView) {
      // Each call wraps the view in a new HiddenWebView, dropping any callback set on the previous
      // wrapper.
      this.webView = new HiddenWebView(context, webView);
   }

   @Override
   public void setOrder(OrderInfo order) {
      this.order = order;
   }

   @Override
   public UrlTemplates getConfig() {
      return config;
   }

   @Override
   public boolean isLoggedIn() {
      // Logged in means the current account has a non-empty stored cookie string; the server is
      // not asked.
      return !TextUtils.isEmpty(getCookie(account));
   }

   @Override
   public void checkLogin(String account, ResultCallback callback) {
      webView.setEntry(account, 1);
      webView.setCallback(callback);
      // Reports through the entry phase: 1 if the cookie manager holds cookies for the loaded URL
      // once it finishes, else 0.
      webView.loadPage(config.indexUrl);
   }

   // loginUrl answers the signed-in user as JSON
   public void checkPhoneLogin(TicketProvider.MyCallBack<String> callback) {
      HttpClient.getAsync(config.loginUrl, getCookie(account), new ValidateCallback(this, callback));
   }

   @Override
   public void getSeats(ResultCallback callback) {
      // No seat map is fetched for this source; success is reported at once with no data.
      callback.onResult(1, null);
   }

   // the chosen seats' ids joined by ","
   @Override
   public String[] convertSeats(String result, String showId) {
      // result and showId are ignored. For example, seats 101 and 102 give "101,102", and no seats
      // give an empty string, always in a one-element array.
      String ids = "";
      for(int i = 0; i < order.seats.size(); ++i) {
         ids = ids + (i == 0 ? "" : ",") + order.seats.get(i).seatId;
      }

      return new String[]{ids};
   }

   @Override
   public void submitOrder(String cookies, String[] seats, ResultCallback callback) {
      seatIds = seats[0];
      // A saved order younger than 15 minutes is removed before it is cancelled, so a second retry
      // does not cancel it again. The cancel uses the passed cookies, and RefreshCallback takes it
      // from there.
      String savedOrder = TicketPrefs.getOrder(1, order.extId, 15 * 60 * 1000);
      if(!TextUtils.isEmpty(savedOrder)) {
         TicketPrefs.removeOrder(1, order.extId);
         HttpClient.getAsync(String.format(config.cancelOrderUrl, savedOrder), cookies, new RefreshCallback(this, order.extId, callback));
      } else {
         queryOrder(this, order.extId, callback);
      }
   }

   @Override
   public String getCookie(String account) {
      return TicketPrefs.getCookies(1, account);
   }

   @Override
   public String buildOrderUrl(String value) {
      // value is ignored; the result is null until continueWith has set an order id.
      return TextUtils.isEmpty(orderId) ? null : String.format(config.showOrderUrl, orderId);
   }

   @Override
   public void loadOrderDetail(String orderUrl, ResultCallback callback) {
      HttpClient.getAsync(orderUrl, getCookie(account), new ResponseCallback(this, callback));
   }

   @Override
   public void pay(String orderUrl, ResultCallback callback) {
      // Nothing is loaded here: the formatted pay URL is reported at once.
      callback.onResult(1, String.format(config.payUrl, orderId));
   }

   @Override
   public void checkPayStatus(String returnedUrl, ResultCallback callback) {
      // Expects exactly one '=' in the returned URL: "x=123" stores 123, while "x=null", a URL
      // without '=' or one with two '=' reports unpaid. Paying removes the saved order, so a later
      // retry will not cancel it.
      String[] parts = returnedUrl.split("=");
      if(parts.length == 2 && !"null".equals(parts[1])) {
         tradeNo = parts[1];
         TicketPrefs.removeOrder(1, order.extId);
         callback.onResult(1, tradeNo);
      } else {
         callback.onResult(0, "未支付");
      }
   }

   @Override
   public void getTicket(String value, ResultCallback callback) {
      // Formats the URL with the stored order id, not with value.
      HttpClient.getAsync(String.format(config.showTicketUrl, orderId), getCookie(account), new StatusCallback(this, callback));
   }

   @Override
   public String getPayOrder() {
      // Null until checkPayStatus succeeds, and again after reset.
      return tradeNo;
   }
}
