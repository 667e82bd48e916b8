package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.OrderInfo;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.order.TicketProvider;
import com.talravo.movie.ext.order.UrlTemplates;
import com.talravo.movie.util.DensityUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the ticket provider, passing the fixed key 4 whenever it reads settings, cookies or
 * saved orders through TicketPrefs and ConfigCache. Plain HTTP calls create or cancel orders and
 * hand their replies to listener classes. The order detail, payment and ticket pages are loaded
 * into a hidden web view with a script, and the result comes back through callback classes. reset
 * loads the settings and session that the other methods read, and setOrder supplies the order that
 * the seat, detail and saved-order methods use. The callback classes reach private members through
 * static bridges and package-private members.
 */
public class MovieOrderProvider extends TicketProvider {
	/**
	 * Loaded by reset and null until then.
	 */
	private  UrlTemplates settings = null; 
	private Context context;
	/**
	 * Created only by setWebView; the methods that test it for null otherwise return without
	 * calling their callback.
	 */
	private HiddenWebView webView;

	/**
	 * Account id from TicketPrefs, used as the cookie key and copied into each order detail's
	 * remark.
	 */
	private String sessionId = null;
	private OrderDetail orderDetail = null;  
	private String pendingCode = null;
	/**
	 * Package-private so PayResultCallback can set it; checkPayStatus also sets it and getPayOrder
	 * returns it.
	 */
	String orderId = null;
	/**
	 * Set by setOrder; its seats, ticket count and extId feed the seat joins, the detail and the
	 * saved-order key.
	 */
	private OrderInfo orderRequest = null; 

	// 供回调类访问私有方法
	static void fetchSeats(MovieOrderProvider provider, String entryUrl, String movieShowId, ResultCallback callback) {
		provider.fetchSeats(entryUrl, movieShowId, callback);
	}

	/**
	 * Bridge through which ParseResultListener reaches the private parser.
	 */
	static String[] parseResponse(MovieOrderProvider provider, int success, String result) {
		return provider.parseResponse(success, result);
	}
	
	public MovieOrderProvider(Context apiContext) {
		super();
		this.context = apiContext;
	}
	@Override
	public void reset() {
		this.sessionId = TicketPrefs.getCurrentAccount(4);
		this.pendingCode = null;
		this.settings = ConfigCache.getGroup(4);  
		this.orderDetail = null; 
		this.orderId = null;
	} 
	@Override
	public void setOrder(OrderInfo request) {
		this.orderRequest = request;
	} 
	@Override
	public UrlTemplates getConfig() {
		return settings;
	} 
	@Override
	public void setWebView(WebView webViewRes) {
		webView = new HiddenWebView(context, webViewRes);
	} 
	@Override
	public void submitOrder(String entryUrl, String[] orderParam, ResultCallback callback) { 
		// The first element of orderParam is taken as the show id.
		String movieShowId = orderParam[0];
		// 查询保存的订单号
		String orderIdParam = loadSavedOrderId(); 
		// When a saved order id is found, it is cancelled first, and ClearAndRetryListener then
		// removes it and posts the new order.
		if (!TextUtils.isEmpty(orderIdParam)) {
			// 如果订单号不为空，先退订
			String cancelOrderUrl = String.format(settings.cancelOrderUrl, orderIdParam);
			HttpClient.getAsync(cancelOrderUrl, getCookie(sessionId), new ClearAndRetryListener(this, entryUrl, movieShowId, callback));
		} else {
			// 如果订单号为空，直接提交订单
			fetchSeats(entryUrl, movieShowId, callback);
		}
	} 
	private void fetchSeats(String entryUrl, String movieShowId, ResultCallback callback) {
		// Posts the show id as the body with the session cookie; ParseResultListener turns the
		// reply into 1 with the seat ids, or 0 with a message.
		HttpClient.postAsync(
				settings.createOrderUrl, 
				getCookie(sessionId), 
				movieShowId,
				new ParseResultListener(this, callback));
	}  
	@Override
	public void loadOrderDetail(String orderViewUrl, ResultCallback callback) {
		// 订单页回传的JS
		final String jsShowOrder = settings.jsShowOrder; 
		if (webView != null) {
			webView.setCallback(new OrderDetailCallback(this, callback));
			// The numeric first argument differs per page: 4 here, 3 for payment, 5 for the
			// ticket.
			webView.loadWithScript(4, orderViewUrl, jsShowOrder);
		}
	}
	@Override
	public void getSeats(ResultCallback callback) {
		// No request is made; success is reported at once with no data.
		callback.onResult(1, null);
	}
	@Override
	public void pay(String paySubmitUrl, ResultCallback callback) {
		// 支付页回传的JS
		final String jsPay = settings.jsPay;
		if (webView != null) { 
			// PayResultCallback keeps and saves the order id from the script result before
			// forwarding it.
			webView.setCallback(new PayResultCallback(this, callback));
			// 设置跳转url
			webView.setRedirectUrl(settings.payRedirectUrl);
			// 加载并执行JS
			webView.loadWithScript(3, paySubmitUrl, jsPay);
		}
	} 
	@Override
	public String getCookie(String accountId) {
		return TicketPrefs.getCookies(4, accountId);
	}
	@Override
	public void getTicket(String voucherUrl, ResultCallback callback) {
		final String jsShowTicket = settings.jsShowTicket;
		// showTicketUrl is a format template filled with the voucher URL.
		String showTicketUrl = String.format(settings.showTicketUrl , voucherUrl);
		if (webView != null) {
			webView.setCallback(new DecodeCallback(this, callback));
			webView.loadWithScript(5, showTicketUrl, jsShowTicket);
		} 
	}
	@Override
	public void checkLogin(String account, ResultCallback callback) {
		// There is no null check here, so setWebView must be called first.
		webView.setEntry(account, 4);
		webView.setCallback(callback);
		webView.loadPage(settings.indexUrl);
	}
	@Override
	public void checkPayStatus(String voucherPageUrl, ResultCallback callback) {
		// 从支付完成跳转的地址中截取订单号
		if (voucherPageUrl.startsWith(settings.payBackUrl)) {
			// Example: ".../order/12345?x=1" yields "12345", the text between the last slash and
			// the first '?'; a URL without '?' makes indexOf return -1 and substring throw.
			orderId = voucherPageUrl.substring(voucherPageUrl.lastIndexOf("/") + 1,voucherPageUrl.indexOf("?"));
			callback.onResult(1, orderId);
		} else {
			callback.onResult(0, "");
		}
	} 
	@Override
	public boolean autoLogin(ResultCallback callback) {
		webView.setCallback(callback);
		webView.loadCheckPage(settings.logoutUrl);
		// The login result arrives later through the web view callback; the return value is always
		// false.
		return false;
	}  
	@Override
	public int getPayStatus(String orderNo) {
		// Always 0, whatever the order number.
		return 0;
	}
	@Override
	public String getPayOrder() {
		return orderId;
	}
	// 拼接座位号
	private String joinSeatIds() {
		// Example: seat ids 11, 12, 13 give "11|12|13"; no seats give an empty string.
		String seatIds = "";
		for (int index = 0; index < orderRequest.seats.size(); index++) {
			seatIds = seatIds + orderRequest.seats.get(index).seatId;
			if (index != orderRequest.seats.size() - 1) {
				seatIds = seatIds + "|";
			}
		}
		return seatIds;
	}
	// 拼接座位名称
	private String joinNames() {
		// Same joining as joinSeatIds, using the seat names.
		String names = "";
		for (int index = 0; index < orderRequest.seats.size(); index++) {
			names = names + orderRequest.seats.get(index).name;
			if (index != orderRequest.seats.size() - 1) {
				names = names + "|";
			}
		}
		return names;
	} 
	/**
	 * Returns a pair: "0" with the reply's seatIds when the JSON code is "200", otherwise "1" with
	 * a retry-later message for a failed request, another code or JSON that does not parse.
	 */
	private String[] parseResponse(int success, String result) {
		String[] resultParam = new String[2];
		if (success == 0) {
			resultParam[0] = "1";
			resultParam[1] = "服务器异常,请稍后重试";
			return resultParam;
		}

		try {
			JSONObject createOrderResult = new JSONObject(result);
			String code = createOrderResult.optString("code");
			if ("200".equals(code)) { // 创建订单返回成功
				String seatIds = createOrderResult.optString("seatIds");
				resultParam[0] = "0";
				resultParam[1] = seatIds; 
			} else {
				resultParam[0] = "1";
				resultParam[1] = "服务器异常,请稍后重试";
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultParam[0] = "1";
			resultParam[1] = "服务器异常,请稍后重试";
		}
		return resultParam;
	}
	final OrderDetail buildOrderDetail(String decodeTransfer) {
		OrderDetail detail = new OrderDetail(); 
		// The first character of the script text is dropped before parsing the total.
		detail.discount = DensityUtil.parsePrice(decodeTransfer.substring(1));
		detail.quantity = orderRequest.ticketCount;
		// The price per ticket is the total divided by the ticket count: a total of 60 for 2
		// tickets gives 30.
		detail.price = detail.discount / orderRequest.ticketCount; 
		detail.remark = sessionId;
		return detail;
	}
	
	final String passThrough(String result) {
		return result;
	}
	
	
	/**
	 * Stored under the order's extId, the same key that loadSavedOrderId and clearSession use.
	 */
	final void saveOrderId(String orderId) {
		TicketPrefs.saveOrder(4, orderRequest.extId, orderId);
	}

	private String loadSavedOrderId() { 
		// The last argument is 15 minutes in milliseconds.
		return TicketPrefs.getOrder(4, orderRequest.extId, 15 * 60 * 1000);
	}
	
	final void clearSession() {
		TicketPrefs.removeOrder(4, orderRequest.extId);
	} 
	@Override
	public String buildOrderUrl(String seatIds) {
		String names = joinNames(); 
		// URLEncoder.encode without a charset uses the platform default encoding.
		names = URLEncoder.encode(names);
		// showOrderUrl receives the extId, the given seat ids and the encoded names in that order.
		return String.format(settings.showOrderUrl, orderRequest.extId, seatIds, names);

	}
	@Override
	public String[] convertSeats(String htmlContent, String showId) {
		// Example: {"seats":[{"seatId":"5"},{"seatId":"6"}]} with show 9 gives
		// "seatIds=5|6&movieShowId=9"; bad JSON or a missing seats array returns null.
		String[] seatList = new String[1];
		try {
			JSONObject seatResult = new JSONObject(htmlContent);
			JSONArray jsonArray = seatResult.optJSONArray("seats");
			StringBuilder seatIds = new StringBuilder();
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject seat = jsonArray.getJSONObject(index);
				seatIds.append(seat.optString("seatId"));
				if (index != jsonArray.length() - 1) {
					seatIds.append("|");
				}
			} 
			seatList[0] = "seatIds=" + seatIds.toString() + "&movieShowId=" + showId;
		} catch (Exception e) {
			seatList = null;
		}
		return seatList;
	} 
}
