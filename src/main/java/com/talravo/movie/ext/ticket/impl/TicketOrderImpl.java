/*
 * Runs the ordering steps for one ticket source against its web endpoints and a single
 * HiddenWebView. submitOrder deletes any stored unfinished order, then places either the
 * isWandaOrder order or the standard one with HttpClient. Fields such as orderId, orderPageUrl,
 * mobile, activityType, discountId and orderDetail carry data from step to step. initOrderDetail
 * records the discount choice, parseVoucherResult leaves a message template that parsePayUrlResult
 * fills, and buildOrderUrl or checkPayStatus sets the orderId that pay posts. The page steps
 * (order detail, pay page, ticket page, login check) reuse the one view and replace its callback
 * each time. getTicket arms a 15-second timeout on pollingHandler, and requestQrCode cancels it
 * before downloading the QR image on an AsyncTask.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.OrderInfo;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.order.TicketProvider;
import com.talravo.movie.ext.order.UrlTemplates;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ticket provider for source 3. Every ConfigCache and TicketPrefs call in this class uses that
 * index. reset() picks between the Wanda flow and the standard flow.
 */
public class TicketOrderImpl extends TicketProvider {
	
	/**
	 * Chooses the order path in placeOrder and the seat encoding in convertSeats; only reset
	 * assigns it.
	 */
	private boolean isWandaOrder = false;
	
	/**
	 * activityType "0" means discountId holds an activity id and "1" means it holds a voucher id;
	 * pay and parseVoucherResult branch on this value, and any other value means no discount.
	 */
	private String activityType = "";
	/**
	 * Filled by parseVoucherResult when a matching voucher is found, then sent by pay alongside
	 * the voucher id.
	 */
	private String voucherType = "";
	private String discountId = "";
	private String memberChecked = "";
	
	/**
	 * orderUrl and referer are copied from config in initConfig; getTicket and openTicketPage pass
	 * them as the third argument of loadWithScript.
	 */
	private String orderUrl = null;
	private String homeUrl = null;
	private String referer = null;
	
	/**
	 * Set by buildOrderUrl, or taken from the pay-back URL in checkPayStatus; pay and getPayOrder
	 * read it, and reset clears it.
	 */
	String orderId = null;
	
	/**
	 * Besides choosing cookies, it is sent as the mobile field of the ticket form and the pay
	 * post, and stored as orderDetail.remark.
	 */
	private String mobile = null;
	
	/**
	 * Ticket page URL built by buildOrderUrl without a timestamp; getTicket loads it.
	 */
	private String orderPageUrl = null;
	
	/**
	 * The two %s slots are filled by requestQrCode, first with the order id and then with the
	 * BDUSS cookie value.
	 */
	private String qrCodeUrlTemplate = "https://movieapp.baidu.com/na/resource/qrcode?orderId=%s&bduss=%s";
	
	private HiddenWebView webView;
	/**
	 * Group 3 settings from ConfigCache; initConfig overwrites its loginUrl field.
	 */
	private UrlTemplates config = null;
	private Context context;
	
	/**
	 * Set by setOrder. reset, submitTicketForm, convertSeats, initOrderDetail and
	 * parsePayUrlResult read it, so it has to be set before any of them runs.
	 */
	private OrderInfo orderInfo = null;
	
	// 供回调类访问私有方法
	static String[] parseCreateOrderResult(TicketOrderImpl flow, int status, String response) {
		return flow.parseCreateOrderResult(status, response);
	}

	static String[] parsePayResult(TicketOrderImpl flow, int status, Object value) {
		return flow.parsePayResult(status, value);
	}

	static String[] parsePayUrlResult(TicketOrderImpl flow, int status, String result) {
		return flow.parsePayUrlResult(status, result);
	}

	static String[] parseVoucherResult(TicketOrderImpl flow, int status, String result) {
		return flow.parseVoucherResult(status, result);
	}

	static String[] decodeQrCode(TicketOrderImpl flow, Object bitmapImage) {
		return flow.decodeQrCode(bitmapImage);
	}

	public TicketOrderImpl(Context context) {
		this.context = context;
		initConfig();
	}
	/**
	 * Runs once, at construction, so {time} in loginUrl holds the creation time. If the group has
	 * no loginUrl, replace throws and the empty catch leaves referer, homeUrl and orderUrl null.
	 */
	private void initConfig() {
		config = ConfigCache.getGroup(3);
		try {
			config.loginUrl = config.loginUrl.replace("{time}", "" + System.currentTimeMillis());
			referer = config.jsPay;
			homeUrl = config.jsShowOrder;
			orderUrl = config.jsShowTicket;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Clears per-order state. isWandaOrder comes from the cinema name in orderInfo, so
	 * setOrder must run before reset. mobile is reread here and selects the cookies for every
	 * later request.
	 */
	@Override
	public void reset() 
	{
		orderPageUrl = null;
		isPolling = false;
		orderId = null;
		activityType = "";
		discountId = "";
		memberChecked = "";
		orderDetail = null;
		isWandaOrder = false;
		// The cinema name only has to contain the substring somewhere; a null orderInfo or an
		// empty name keeps the standard path.
		if (orderInfo != null && !TextUtils.isEmpty(orderInfo.cinemaName) && orderInfo.cinemaName.indexOf("万达") != -1) {
			isWandaOrder = true;
		}
		mobile = TicketPrefs.getCurrentAccount(3);
	}
	
	/**
	 * Set true when requestQrCode starts; getTicket and reset set it back to false.
	 */
	boolean isPolling = false;
	@Override
	public boolean isWanda() {
		return isWandaOrder;
	}
	
	@Override
	public void setOrder(OrderInfo info) {
		orderInfo = info;
	}
	
	@Override
	public UrlTemplates getConfig() {
		return config;
	}
	
	@Override
	public void setWebView(WebView webView) {
		// Each call builds a new wrapper, so a callback or back URL set on an earlier wrapper does
		// not carry over.
		this.webView = new HiddenWebView(context, webView);
	}
	
	@Override
	public void submitOrder(String userName, String[] data, ResultCallback callback) 
	{
		// When a stored order is found, the server copy is deleted first, and the reply goes to
		// ChainCallback, which keeps userName, data and callback. With none stored, the order is
		// placed at once.
		String order_id = loadDbOrder();
		if (!TextUtils.isEmpty(order_id)) {
			HttpClient.getAsync(String.format(config.deleteOrderUrl, order_id), this.getCookie(mobile), new ChainCallback(this, userName, data, callback));
		} else {
			placeOrder(userName, data, callback);
		}
	}
	
	final void placeOrder(String userName, String[] data, ResultCallback callback) {

		if (isWandaOrder) {
			placeWandaOrder(userName, data, callback);
		} else {
			placeStandardOrder(userName, data, callback);
		}
	}
	
	/**
	 * seats[0], seats[2] and seats[1] are movie, cinema and schedule in the convertSeats layout.
	 * userName fills the argument that other requests here fill with getCookie(mobile).
	 */
	final void lockSeats(String data, String userName, String[] seats, ResultCallback callback) {
		try {
			HttpClient.getAsync(String.format(config.wandaThirdOrderUrl, seats[0], seats[2], seats[1], System.currentTimeMillis() + "", data), userName, new OrderIdExtractor(this, callback));
		} catch (Exception e) {
			callback.onResult(0, "error");
		}
	}
	
	/**
	 * data is parsed as a URI, and the form fields are copied from its query parameters.
	 */
	final void submitTicketForm(String data, String userName, String[] seats, ResultCallback callback) {
		try {
			StringBuilder sb = new StringBuilder();

			Uri uri = Uri.parse(data);
			sb.append("showid=").append(uri.getQueryParameter("showid"));
			// ticketnum is the number of seats in orderInfo, so setOrder has to have run.
			sb.append("&ticketnum=" ).append(orderInfo.seats.size());
			sb.append("&mobile=" ).append(mobile);
			sb.append("&clientid=" ).append(uri.getQueryParameter("clientid"));
			// Only verifycode is encoded here. If that parameter is missing, encode receives null
			// and throws, which ends in onResult(0, "error").
			sb.append("&verifycode=" ).append(URLEncoder.encode(uri.getQueryParameter("verifycode")));
			sb.append("&hallsectionid=" ).append(uri.getQueryParameter("hallsectionid"));
			sb.append("&ticketid=%25E7%25BD%2591%25E8%25B4%25AD%25E7%25A5%25A8");
			// seats[3] is appended as is, so it must already be URL-encoded, as convertSeats
			// returns it.
			sb.append("&ic=&contractprice=0&seat=" ).append(seats[3]);
			
			// Posted with null in the cookie argument; CreateOrderListener receives the reply
			// together with userName and seats.
			HttpClient.postAsyncWithParams(config.wandaCreateOrderUrl, null, sb.toString(), "Content-Type=application/x-www-form-urlencoded", new CreateOrderListener(this, userName, seats, callback));
		
		} catch (Exception e) {
			callback.onResult(0, "error");
		}
	}
	
	private void placeWandaOrder(String userName, String[] data, ResultCallback callback) {
		
		try {
			// The slots take data[0], data[2] and data[1], which are movie, cinema and schedule in
			// the convertSeats layout, followed by the current millis, so every URL differs.
			String url = String.format(config.wandaSelectUrl, data[0], data[2], data[1], System.currentTimeMillis() + "");
			HttpClient.getAsync(url, this.getCookie(mobile), new QueryJumpListener(this, userName, data, callback));
		} catch (Exception e) {
			callback.onResult(0, "error");
		}
	}
	/**
	 * data is [movieId, scheduleId, cinemaId, seats], the layout convertSeats returns. A
	 * short array or a bad template ends in onResult(0, "error").
	 */
	private void placeStandardOrder(String userName, String[] data, ResultCallback callback) {
		try {
			String movieId = data[0];
			String scheduleId = data[1];
			String cinemaId = data[2];
			String seats = data[3];
			
			HttpClient.getAsync(String.format(config.createOrderUrl, movieId, scheduleId, cinemaId, seats), userName, new StatusDispatchListener(this, callback));
		
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(0, "error");
		}
	}
	
	/**
	 * Needs setWebView first. Without it this returns and callback is never invoked.
	 */
	@Override
	public void loadOrderDetail(String url, ResultCallback callback) {
		// The view is shared by every page step, so the callback and back URL are set again here,
		// replacing whatever an earlier step installed.
		if (webView != null){
			webView.setCallback(new SessionSaveCallback(this, callback));
			webView.setBackUrl(config.discountBackUrl);
			webView.loadWithScript(8, url, "");
		}
	}
	
	/**
	 * ValidateResultListener receives the reply to a GET sent with the current account's cookies.
	 */
	final void loadOrderStatus(String url, ResultCallback callback) {
		HttpClient.getAsync(url, this.getCookie(mobile), new ValidateResultListener(this, callback));
	}
	
	/**
	 * Besides returning the URL, this stores orderId and the ticket page URL that pay and
	 * getTicket use. "&ts=" is appended, so showOrderUrl must already hold a query.
	 * Example: "...?id={orderid}" with "42" gives "...?id=42&ts=<millis>".
	 */
	@Override
	public String buildOrderUrl(String orderId) 
	{
		// This local shadows the orderUrl field, which keeps the config value used by getTicket.
		String orderUrl = config.showOrderUrl.replace("{orderid}", orderId) + "&ts=" + System.currentTimeMillis();
		orderPageUrl = config.showTicketUrl.replace("{orderid}", orderId);
		this.orderId = orderId;
		return orderUrl;
	}
	
	
	@Override
	public void getSeats(ResultCallback callback) {
		// No seat map is fetched for this source; success with null data is reported at once.
		callback.onResult(1, null);
	}
	
	@Override
	public String getPayOrder() {
		return orderId;
	}
	
	@Override
	public String[] convertSeats(String value, String show_id) 
	{
		// The four slots are movie id, show_id, cinema id and URL-encoded seat JSON. After an
		// exception, any slot not yet filled stays null. The standard branch instead returns null
		// when success is not 1 or the seat list is empty.
		String[] result = new String[4];
		
		if (isWandaOrder) {
			try {
				JSONArray seatArray = new JSONArray();
				// Seats come from orderInfo, not from value. Each name is split on the row
				// character and the seat character is removed, so "5排12座" gives rowname "5" and
				// colname "12". A name without the row character makes ret[1] throw, leaving every
				// slot null.
				for (int i=0; i<orderInfo.seats.size(); i++) {
					JSONObject seatObj = new JSONObject();
					seatObj.put("rowindex", orderInfo.seats.get(i).rowIndex);
					seatObj.put("colindex", orderInfo.seats.get(i).columnIndex);
					
					String[] ret = orderInfo.seats.get(i).name.split("排");
					String rowStr = ret[0];
					String colStr = ret[1].replace("座", "");
					
					seatObj.put("rowname", rowStr);
					seatObj.put("colname", colStr);
					
					seatArray.put(seatObj);
				}
				
				JSONObject obj = new JSONObject(value);
				// The call throws if success is missing or not numeric, but unlike the standard
				// branch its value is never compared.
				obj.getInt("success");
				
				result[0] = obj.optString("movieid");
				result[1] = show_id;
				result[2] = obj.optString("cinemaid");
				
				// The seat JSON is encoded once here, so submitTicketForm and the createOrderUrl
				// template can use result[3] as is.
				result[3] = URLEncoder.encode(seatArray.toString());
			} catch (Exception e) {
			
			}
		} else {
			try {
				JSONObject jsonObj = new JSONObject(value);
				int status = jsonObj.getInt("success");
				if(status != 1){
					return null;
				}
				
				result[0] = jsonObj.optString("movieid");
				result[1] = show_id;
				result[2] = jsonObj.optString("cinemaid");
				
				JSONArray seats = jsonObj.getJSONArray("seats");
				if (seats.length() <= 0) {
					return null;
				}
				
				JSONArray targetArr = new JSONArray();
				for (int i=0; i<seats.length(); i++) {
					JSONObject obj = seats.getJSONObject(i);
					JSONObject tmpObj = new JSONObject();
					
					// optString turns a missing key into an empty string, so a seat entry without
					// these fields is still sent.
					tmpObj.put("seatNo", obj.optString("seatNo"));
					tmpObj.put("colNo", obj.optString("colNo"));
					tmpObj.put("rowNo", obj.optString("rowNo"));
					
					targetArr.put(tmpObj);
				}
				
				result[3] = URLEncoder.encode(targetArr.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * orderId must be set by buildOrderUrl or checkPayStatus first. A null orderId makes replace
	 * throw, and the callback gets error.
	 */
	@Override
	public void pay(String url, ResultCallback callback) {
		try {
			String payUrl = this.config.payUrl;
			
			StringBuilder sb = new StringBuilder();
			sb.append("orderId=").append(this.orderId);
			sb.append("&cinemaId=&snackOrderId=&hasMemcardPay=false&hasHongBaoPay=false&memcardPassword=");
			sb.append("&smsUserMobile=").append(mobile);
			sb.append("&activityOrVoucher=").append(activityType);
			
			// returnUrl and failUrl are URLs nested inside the form body, so they are encoded
			// before being appended.
			String returnUrl = this.config.returnUrl.replace("{orderid}", this.orderId);
			sb.append("&returnUrl=").append(URLEncoder.encode(returnUrl));
			String failUrl = this.config.failUrl.replace("{orderid}", this.orderId);
			sb.append("&failUrl=").append(URLEncoder.encode(failUrl));
			
			sb.append("&module=shoubai&client=lightapp&channel=wise&sfrom=wise_shoubai&from=webapp&sub_channel=&deviceType=2&sdk=0");
			
			// For "1" the voucher id goes out with the voucherType found by parseVoucherResult.
			// For "0" discountId goes out as an activityInfo[] entry. Any other activityType, or
			// an empty discountId, sends no discount.
			if ("1".equals(activityType)) {
				if (!TextUtils.isEmpty(discountId)) {
					sb.append("&voucherId=").append(discountId);
					sb.append("&voucherType=").append(voucherType);
				}
			} else if ("0".equals(activityType)) {
				if (!TextUtils.isEmpty(discountId)) {
					sb.append("&").append(URLEncoder.encode("activityInfo[]")).append("=").append(discountId);
				}
			}
			
			sb.append("&needMemberCardList=true");
			
			HttpClient.postAsync(payUrl, this.getCookie(mobile), sb.toString(), new RetryListener(this, callback, url));
		
		} catch (Exception e) {
			callback.onResult(0, "error");
		}
	}
	
	public void openTicketPage(String url, ResultCallback callback) {
		// The timestamp is added with "&", so url must already contain a query. Without setWebView
		// nothing loads and callback is never called.
		url += "&gs=" + System.currentTimeMillis();
		if (webView != null) {
			webView.setCallback(new CompleteCallback(this, callback));
			webView.setRedirectUrl(config.payRedirectUrl);

			webView.loadWithScript(3, url, referer);

		}
	}
	@Override
	public String getCookie(String userName) 
	{
		// Returns the cookie string TicketPrefs keeps for this account under source 3.
		return TicketPrefs.getCookies(3, userName);
	}
	
	@Override
	public void checkPayStatus(String url, ResultCallback callback) 
	{
		// 网页支付完毕
		if (url.startsWith(config.payBackUrl)) {
			// A prefix match on payBackUrl counts as paid. When orderId is unknown, it is
			// recovered from the mOrderId parameter, and buildOrderUrl also rebuilds orderPageUrl.
			// Clearing the stored order keeps the next submitOrder from deleting it on the server.
			if(orderId == null||orderId.equals("")){
				orderId = Uri.parse(url).getQueryParameter("mOrderId");
				buildOrderUrl(orderId);
			}
			clearDbOrder();
			callback.onResult(1, "");
			
		// 未支付完毕
		} else {
			callback.onResult(0, "");
		}
	}
	
	@Override
	public void getTicket(String url, ResultCallback callback) 
	{
		// The url argument is discarded, and the config ticket URL from initConfig is passed as
		// loadWithScript's third argument instead.
		url = orderUrl;
		if(webView != null){
			webView.setCallback(new TimeoutDecodeCallback(this, callback));
			webView.loadWithScript(5, orderPageUrl, url);
			// Any earlier timeout is removed before a new one is queued, so at most one what=5
			// message is pending. After 15 s, pollingHandler receives the callback in message.obj
			// unless requestQrCode removes the message first.
			this.pollingHandler.removeMessages(5);
			Message message = this.pollingHandler.obtainMessage();
			message.obj = callback;
			message.what = 5;
			this.pollingHandler.sendMessageDelayed(message, 15000);
			isPolling = false;
		}
	}
	
	final void requestQrCode(String orderId, ResultCallback callback) 
	{
		// The timeout is cancelled before any network work, so it cannot fire while the QR image
		// is being downloaded.
		isPolling = true;
		this.pollingHandler.removeMessages(5);
		String bdussContent = getCookie(mobile);
		// BDUSS is read from the account's cookie string; if it is absent, the callback gets (0,
		// null) and no request is sent.
		String bduss = new KeyValueParser(bdussContent).get("BDUSS");
		if (!TextUtils.isEmpty(bduss)) {
			String url = String.format(qrCodeUrlTemplate, orderId, bduss);
			// The bitmap or failure reaches the caller through a ResponseParseCallback built with
			// this provider.
			new QrCodeLoadTask(new ResponseParseCallback(this, callback)).execute(new String[]{url});
		} else {
			callback.onResult(0, null);
		}
	}
	
	/**
	 * doInBackground downloads on a worker thread and onPostExecute delivers on the main thread;
	 * params[0] is the image URL.
	 */
	class QrCodeLoadTask extends AsyncTask {
		private ResultCallback callback = null;
		@Override
		protected Object doInBackground(Object[] params) {
			return downloadBitmap((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object bitmapImage) {
			deliverBitmap((Bitmap) bitmapImage);
		}
		
		public QrCodeLoadTask(ResultCallback callback) {
			this.callback = callback;
		}
		
		/**
		 * Any failure returns null, including a bad URL, a 5-second connect or read timeout, an
		 * error status, or data BitmapFactory cannot decode, and deliverBitmap reports that as (0,
		 * null).
		 */
		protected Bitmap downloadBitmap(String... params) {
			String urlString = params[0];
			Bitmap bmp = null;
			try {
				HttpURLConnection con = null;
				URL url = new URL(urlString);
				con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.setReadTimeout(5000);
				con.setConnectTimeout(5000);
				InputStream in = con.getInputStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
				con.disconnect();
			} catch (Exception e) {
				
			}
			return bmp;
		}
		
		protected void deliverBitmap(Bitmap bitmap) {
			if (bitmap == null) {
				callback.onResult(0, null);
			} else {
				callback.onResult(1, bitmap);
			}
		}
	}
	
	/**
	 * Receives the what=5 timeout message queued by getTicket; it is built with a reference to
	 * this provider.
	 */
	Handler pollingHandler = new TimeoutHandler(this);
	
	/**
	 * Requires setWebView first, since webView is used unchecked.
	 */
	@Override
	public void checkLogin(String account, ResultCallback callback) 
	{
		// setEntry gets the account and source 3 before the index page loads. CookieSyncThread
		// later saves cookies under the view's sourceType and account.
		webView.setEntry(account, 3);
		webView.setCallback(callback);
		webView.loadPage(config.indexUrl);
	}
	
	/**
	 * initOrderDetail creates it, and parsePayUrlResult and parseVoucherResult fill it. reset sets
	 * it to null, so those parsers end in their catch until initOrderDetail runs again.
	 */
	OrderDetail orderDetail = null;
	
	@Override
	public int getPayStatus(String result) 
	{
		// Always 0 whatever result holds; payment is instead detected from the URL in
		// checkPayStatus.
		return 0;
	}
	
	/**
	 * The result is [code, text]. Server status 0 gives "0" with data.orderId, 8 gives "2", and 9
	 * or any other gives "1" with a message. A transport failure (status 0) or an unparsable body
	 * also gives "1".
	 */
	private String[] parsePayResult(int status, Object value) {
		String[] result = new String[2];
		if (status == 0) {
			result[0] = "1";
			result[1] = "接口返回空";
		} else {
			try{
				JSONObject jsonResult = new JSONObject((String) value);
				int serverStatus = jsonResult.optInt("status");
				String msg = jsonResult.optString("msg");
				if (serverStatus == 0) {
					result[0] = "0";
					JSONObject data = jsonResult.getJSONObject("data");	
					result[1] = data.optString("orderId");
				} else if(serverStatus == 8){
					result[0] = "2";
					result[1] = "座位被占";
				} else if(serverStatus == 9) {
					result[0] = "1";
					result[1] =  "未登录";
				}else {
					result[0] = "1";
					result[1] =  msg;
				}
			}catch(Exception e){
				e.printStackTrace();
				result[0] = "1";
				result[1] = "接口返回空";
			}
		}
		return result;
	}
	
	final void initOrderDetail(String url) {
		orderDetail = new OrderDetail();
		try {
			Uri uri = Uri.parse(url);
			// getQueryParameter returns null for a missing parameter, so these fields can become
			// null rather than empty.
			this.activityType = uri.getQueryParameter("activityOrVoucher");
			this.discountId = uri.getQueryParameter("discountId");
			this.memberChecked = uri.getQueryParameter("isMemberChecked");
			
			orderDetail.quantity = orderInfo.ticketCount;
			orderDetail.remark = mobile;
		} catch (Exception e) {
		}
		
	}
	
	final String extractDivText(String html) {
		String ret = "";
		// The children's texts are joined with no separator. If the html has no div, first()
		// returns null and this line throws.
		Iterator iterator = Jsoup.parse(html).getElementsByTag("div").first().children().iterator();
		while (iterator.hasNext()) {
			Element ge = (Element) iterator.next();
			ret += ge.text();
		}
		
		return ret;
	}
	
	/**
	 * status 0 means no reply. Otherwise server status 0 gives ["0", order.oid], any other status
	 * gives ["1", msg], and a parse error gives "1" with a fixed message.
	 */
	private String[] parseCreateOrderResult(int status, String response) {
		String[] result = new String[2];
		if (status == 0) {
			result[0] = "1";
			result[1] = "万达接口返回空";
		} else {
			try {
				JSONObject jsonObj = new JSONObject(response);
				if (jsonObj.optInt("status") == 0) {
					JSONObject orderObj = jsonObj.getJSONObject("order");
					String orderId = orderObj.optString("oid");
					
					result[0] = "0";
					result[1] = orderId;
				} else {
					String error = jsonObj.optString("msg");
					result[0] = "1";
					result[1] = error;
				}
			} catch (Exception e) {
				result[0] = "1";
				result[1] = "服务器异常";
			}
		}
		
		return result;
	}
	
	private String[] parsePayUrlResult(int status, String result){
		String[] payUrlResult = new String[2];
		if (status == 0) {
			payUrlResult[0] = "1";
			payUrlResult[1] = "接口返回空";
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int serverStatus = jsonResult.optInt("status");
				if (serverStatus == 0) {
					JSONObject data = jsonResult.optJSONObject("data");
					String urlPrefix = data.optString("urlPrefix");
					JSONObject params = data.optJSONObject("params");

					// payAmount is in hundredths: "6500" becomes 65.0, the amount still to pay.
					orderDetail.discount = this.parseAmount(params.optString("payAmount"));
					
					// openId holds the template from parseVoucherResult, and its two %s slots
					// receive the saved amount and the payable amount. Example: price 40, 2
					// tickets, payAmount 6500 gives 80 - 65 = 15, so "15.00" and "65.0". A nonzero
					// discountPrice is used instead of price.
					if (!TextUtils.isEmpty(orderDetail.openId)) {
						DecimalFormat df = new DecimalFormat("0.00");
						float hasAdd = 0;
						if (orderInfo.discountPrice != 0) {
							hasAdd = orderInfo.discountPrice * orderInfo.ticketCount - orderDetail.discount;
						} else {
							hasAdd = orderInfo.price * orderInfo.ticketCount - orderDetail.discount;
						}
						
						orderDetail.openId = String.format(orderDetail.openId, df.format(hasAdd), orderDetail.discount);
					}
					
					// Per-ticket price, for example 65.0 over quantity 2 gives 32.5; quantity
					// comes from initOrderDetail.
					orderDetail.price = orderDetail.discount / orderDetail.quantity;
					
					StringBuilder sb = new StringBuilder();
					// Each key is appended as &key=encoded value, and substring(1) drops the first
					// "&" to give urlPrefix?k1=v1&k2=v2. An empty params object makes substring(1)
					// throw, giving the parse-error pair.
					Iterator<String> iterator = params.keys();
					while(iterator.hasNext()) {
						String key = iterator.next();
						String val = params.getString(key);
						sb.append("&").append(key).append("=").append(URLEncoder.encode(val));
					}
		
					String payUrl = urlPrefix + "?" + sb.toString().substring(1);
					payUrlResult[0] = "0";
					payUrlResult[1] = payUrl;
				} else {
					payUrlResult[0] = "1";
					payUrlResult[1] = jsonResult.optString("msg");
				}
			} catch (Exception e) {
				payUrlResult[0] = "1";
				payUrlResult[1] = "接口解析异常";
			}
		}
		return payUrlResult;
	}
	
	private String[] parseVoucherResult(int status, String result) {
		String[] vResult = new String[2];
		if (status == 0) {
			vResult[0] = "1";
			vResult[1] = "处理百度优惠接口返回空";
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int serverStatus = jsonResult.optInt("status");
				if (serverStatus == 0) {
					JSONObject data = jsonResult.optJSONObject("data");
					// voucherData is itself a JSON string, so it is parsed a second time. Both
					// voucherList and activityList must exist even though at most one is searched,
					// or the parse fails.
					String voucherData = data.getString("voucherData");
					
					JSONObject voucherObj = new JSONObject(voucherData);	
					JSONArray vouchers = voucherObj.getJSONArray("voucherList");
					JSONArray activitys = voucherObj.getJSONArray("activityList");
					if ("0".equals(activityType)) {	//活动
						for (int i=0; i<activitys.length(); i++) {
							JSONObject voucher = activitys.getJSONObject(i);
							boolean isValid = voucher.optBoolean("isValid");
							String id = voucher.optString("id");
							
							// Only the first valid activity whose id equals discountId is used. It
							// sets source and the message template whose two %s slots
							// parsePayUrlResult fills later.
							if (isValid) {
								if (discountId.equals(id)) {
									// 活动
									String cinemaDesc = voucher.optString("cinemaDesc");
									if (TextUtils.isEmpty(cinemaDesc)) {
										cinemaDesc = voucher.optString("name");
									}
									
									orderDetail.source = cinemaDesc;
									
									StringBuilder sb = new StringBuilder();
									sb.append("您现在享受的是\"").append(cinemaDesc).append("\"活动，根据活动规则已优惠%s元，订单总额已调整为%s元，请仔细核对。#");
									sb.append(cinemaDesc).append("规则:\n");
									sb.append(voucher.optString("description"));
									orderDetail.openId = sb.toString();
									break;
								}
							}
						}
					} else if ("1".equals(activityType)) {
						for (int i=0; i<vouchers.length(); i++) {
							JSONObject voucher = vouchers.getJSONObject(i); 
							int discountStatus = voucher.optInt("status");
							String vid = voucher.optString("voucherId");
							if (discountStatus == 0) {
								if (discountId.equals(vid)) {
									voucherType = voucher.optString("voucherType");
									String voucherName = voucher.optString("voucherName");
									
									StringBuilder sb = new StringBuilder();
									sb.append("您现在享受的是\"").append(voucherName).append("\"活动，根据活动规则已优惠%s元，订单总额已调整为%s元，请仔细核对。#");
									sb.append(voucherName).append("规则:\n");
									JSONArray descArr = voucher.getJSONArray("descs");
									// Descriptions are joined with newlines, with no newline after
									// the last one.
									for (int j=0; j<descArr.length(); j++) {
										sb.append(descArr.get(j).toString());
										if(j != descArr.length() - 1){
											sb.append("\n");
										}
									}
									
									orderDetail.openId = sb.toString();
									break;
								}
							}
						}
					}
					// Success is returned even when no entry matched; vResult[1] is then whatever
					// voucherType already held.
					vResult[0] = "0";
					vResult[1] = voucherType;
				} else {
					vResult[0] = "1";
					vResult[1] = "处理百度优惠接口返回空";
				}
			} catch (Exception e) {
				vResult[0] = "1";
				vResult[1] = "处理百度优惠接口返回空";
			}
		}
		return vResult;
	}
	
	/**
	 * Converts hundredths to units, so "1250" becomes 12.5; null or unparsable input gives 0.
	 */
	private float parseAmount(String price) {
		float result = 0f;
		try {
			result = Float.parseFloat(price) / 100f;
		} catch (Exception e) {
			
		}

		return result;
	}
	/**
	 * A null bitmap throws before the try. Decoded text of the form "a|b" gives ["1", "b"], while
	 * any other text, such as "a|" which splits into one part, or a decode failure gives ["0",
	 * null].
	 */
	private String[] decodeQrCode(Object bitmapImage) 
	{
		String[] result = new String[2];
		Bitmap bitmap = (Bitmap) bitmapImage;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource zxlumSource = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap source = new BinaryBitmap(new HybridBinarizer(zxlumSource));
		QRCodeReader reader = new QRCodeReader();
		try {
			String content = reader.decode(source).getText();
			String[] parts = content.split("\\|");
			if (!TextUtils.isEmpty(content) && parts.length==2) {
				result[0] = "1";
				result[1] = parts[1];
			} else {
				result[0] = "0";
			}
		} catch (Exception e) {
			result[0] = "0";
		}
		return result;
	}
	
	final void saveDbOrder(String orderId) {
		// The fixed key "dborder" is what loadDbOrder and clearDbOrder look up, so only one
		// unfinished order is kept per source.
		TicketPrefs.saveOrder(3, "dborder", orderId);
	}
	
	// a saved unfinished order is used for 13 minutes
	private String loadDbOrder() {
		return TicketPrefs.getOrder(3, "dborder", 13 * 60 * 1000l);
	}
	
	final void clearDbOrder() {
		TicketPrefs.removeOrder(3, "dborder");
	}
	public static void queryOrderList(ResultCallback callback) {
		// Static, so it uses no instance state: the current source-3 account and its cookies are
		// read from TicketPrefs directly instead of from mobile.
		String url = "https://mdianying.baidu.com/user/orderList";
		
		String account = TicketPrefs.getCurrentAccount(3);
		
		HttpClient.getAsync(url, TicketPrefs.getCookies(3, account), new SuccessForwardListener(callback));
	}
}
