/*
 * Ticket provider that places orders through a signed HTTP API. reset loads the account key, URL
 * templates and cookie session values, and setOrder supplies the user info that every request
 * reads. The seat, order and status methods post signed queries, and helper callbacks hand the
 * replies back to the parse methods here. Those parsers share state with later requests:
 * parseTicketOrder builds the order whose trade number pay and the status checks read,
 * parseXmlResult stores a pending trade that the next submitOrder cancels first, and convertSeats
 * sets the discount id that buildBaseParams sends. reset and setOrder must therefore run before
 * any request.
 */
package com.talravo.movie.ext.ticket.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.OrderInfo;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.order.TicketProvider;
import com.talravo.movie.ext.order.UrlTemplates;
import com.talravo.movie.util.AppUtils;
import com.talravo.movie.util.CryptoUtil;
import com.talravo.movie.util.DensityUtil;

public class TicketService extends TicketProvider {

    /**
     * URL templates for group 7, loaded in reset; null until then, and every request method reads
     * them.
     */
    private UrlTemplates config = null;
    private Context context;
    /**
     * Account key read in reset; it selects which stored cookie string getCookie returns for each
     * request.
     */
    private String sessionKey = null;
    /**
     * Must be set through setWebView before checkLogin uses it.
     */
    private HiddenWebView webView;
    /**
     * Built by parseTicketOrder, or by checkPayStatus from a passed trade number; its extra field
     * holds the trade number that pay, getPayOrder and the status checks use.
     */
    private OrderDetail order = null;
    private OrderInfo userInfo = null;
    /**
     * Read from the cookie by loadSession; buildBaseParams adds it to each query only when it is
     * non-empty.
     */
    private String memberEncode = null;
    private String mobileNumber = null;
    private String cityCode = null;
    /**
     * Set by convertSeats from the first seat with a non-zero discount id, and sent as discountid
     * only when non-empty.
     */
    private String discountId = null;
    /**
     * Trade number of an unfinished order, taken from a code 3100 reply. While it is set,
     * submitOrder cancels that trade before adding the new order; reset clears it.
     */
    private String retryTradeNo = null;

    public TicketService(Context context) {
        this.context = context;
    }

    @Override
    public void reset() {
        // Group id 7 selects this provider's stored account and URL templates; the cookie and web
        // view calls use the same id.
        sessionKey = TicketPrefs.getCurrentAccount(7);
        config = ConfigCache.getGroup(7);
        // Clearing the order state means the next submitOrder adds directly, with no cancel and no
        // leftover discount.
        order = null;
        discountId = null;
        retryTradeNo = null;
        loadSession();
    }

    /**
     * Reads member key, city code and mobile from the stored cookie string. When there is no
     * cookie string, these fields keep whatever an earlier load set.
     */
    void loadSession() {
        if (!TextUtils.isEmpty(getCookie(sessionKey))) {
            KeyValueParser reader = new KeyValueParser(getCookie(sessionKey));
            memberEncode = reader.get("gewara_uskey_");
            cityCode = reader.get("citycode");
            mobileNumber = reader.get("mobile");
            if (!TextUtils.isEmpty(mobileNumber)) {
                // The cookie holds mobile Base64-encoded; the bytes are turned back into text with
                // the platform default charset.
                mobileNumber = new String(Base64.decode(mobileNumber,
                        android.util.Base64.DEFAULT));
            }
        }
    }

    @Override
    public UrlTemplates getConfig() {
        return config;
    }

    @Override
    public void setOrder(OrderInfo info) {
        this.userInfo = info;
    }

    @Override
    public void setWebView(WebView webView) {
        // Each call wraps the given view in a new HiddenWebView, replacing any earlier wrapper.
        this.webView = new HiddenWebView(context, webView);
    }

    @Override
    public void submitOrder(final String orderKey, final String[] seats,
            final ResultCallback callback) {
        // A pending trade number means an unfinished order exists, so the cancel request is sent
        // first and SeatRetryCallback then adds the new order.
        if (!TextUtils.isEmpty(retryTradeNo)) {
            // Method fragments go after the base parameters, so each one must start with '&'.
            String url = String.format("&method=com.gewara.mobile.order.cancelOrder&tradeNo=%s",
                    retryTradeNo);
            HttpClient.postAsync(config.seatMapUrl, getCookie(sessionKey), buildSignedUrl(url),
                    new SeatRetryCallback(this, orderKey, seats, callback));
        } else {
            addTicketOrder(orderKey, seats, callback);
        }
    }

    /**
     * seats[0] is the seat label and seats[1] the mpid, in the order convertSeats returns them.
     */
    void addTicketOrder(final String orderKey, final String[] seats, final ResultCallback callback) {
        String url = String.format(
                "&method=com.gewara.mobile.order.addTicketOrder&seatLabel=%s&mpid=%s", seats[0],
                seats[1]);
        // Every API call posts to seatMapUrl; the method parameter inside the signed query picks
        // the operation.
        HttpClient.postAsync(config.seatMapUrl, getCookie(sessionKey), buildSignedUrl(url),
                new TicketOrderCallback(this, callback, orderKey, seats));
    }

    @Override
    public void loadOrderDetail(String orderKey, ResultCallback callback) {
        // Reports the order cached by parseTicketOrder; no request is made here.
        if (order != null) {
            callback.onResult(1, order);
        } else {
            callback.onResult(0, "生成订单失败");
        }
    }

    @Override
    public void getSeats(final ResultCallback callback) {
        // userInfo.extId is sent as mpid, so setOrder must have been called first.
        String url = "&method=com.gewara.mobile.playItem.opiSeatInfo&mpid=" + userInfo.extId;
        HttpClient.postAsync(config.seatMapUrl, getCookie(sessionKey), buildSignedUrl(url),
                new SeatInfoCallback(this, callback));
    }

    @Override
    public String buildOrderUrl(String seats) {
        return seats;
    }

    @Override
    public String getPayOrder() {
        // order must be non-null, so this holds only after a successful order or a checkPayStatus
        // that recorded a trade number.
        return order.extra;
    }

    @Override
    public String[] convertSeats(String content, String userData) {
        // ret[0] is the seat label and ret[1] the caller's userData, the layout addTicketOrder
        // reads as seatLabel and mpid.
        String[] ret = new String[2];
        StringBuilder temp = new StringBuilder();
        // Reset on each call so a discount from an earlier selection is not sent with this one.
        discountId = "";
        try {
            JSONObject jobject = new JSONObject(content);
            JSONArray seatArray = jobject.optJSONArray("seats");
            // An empty seats array gives null, while a missing array throws inside the try and
            // gives an empty label instead.
            if (seatArray.length() == 0) {
                return null;
            }
            for (int i = 0; i < seatArray.length(); i++) {
                String rowid = seatArray.getJSONObject(i).optString("rowid");
                String column = seatArray.getJSONObject(i).optString("column");
                // Example: seats {rowid 3, column 5} and {rowid 3, column 6} give the label
                // "3:5,3:6".
                temp.append(rowid).append(":").append(column);
                if (i != seatArray.length() - 1) {
                    temp.append(",");
                }
                // Only the first usable discount id is kept; a "0" is turned back into empty so
                // the following seats are still checked.
                if (TextUtils.isEmpty(discountId)) {
                    discountId = seatArray.getJSONObject(i).optString("discountid");
                    if (discountId != null && "0".equals(discountId)) {
                        discountId = "";
                    }
                }
            }
        } catch (Exception e) {
        }
        // If parsing fails part-way, the label keeps the pairs built up to that point.
        ret[0] = temp.toString();
        ret[1] = userData;
        return ret;
    }

    @Override
    public void pay(String url, ResultCallback callback) {
        // The pay URL is showOrderUrl with the trade number filled in; order must be non-null
        // here.
        if (TextUtils.isEmpty(order.extra)) {
            callback.onResult(0, "error");
        } else {
            callback.onResult(1,
                    String.format(config.showOrderUrl, order.extra));
        }
    }

    @Override
    public String getCookie(String userdata) {
        return TicketPrefs.getCookies(7, userdata);
    }

    @Override
    public void getTicket(final String userdata, final ResultCallback callback) {
        // userdata fills showTicketUrl, and this is a plain GET without the signed parameters the
        // API posts carry.
        HttpClient.getAsync(String.format(config.showTicketUrl, userdata), getCookie(sessionKey),
                new JsonResultCallback(this, callback));
    }

    @Override
    public void checkLogin(String account, final ResultCallback callback) {
        // Entry and callback are set before loadPage so that the page load reports through the new
        // callback.
        webView.setEntry(account, 7);
        webView.setCallback(new RefreshThenNotifyCallback(this, callback));
        webView.loadPage(config.indexUrl);
    }

    @Override
    public int getPayStatus(String userdata) {
        return 0;
    }

    @Override
    public void checkPayStatus(String userdata, final ResultCallback callback) {
        // A userdata of the form "tradeNo=<value>" supplies the trade number when none is known,
        // e.g. "tradeNo=ABC" sets order.extra to "ABC"; a value containing a second "=" splits
        // into three parts and is ignored.
        if ((order == null || TextUtils.isEmpty(order.extra)) && userdata != null
                && userdata.startsWith("tradeNo")) {
            String[] array = userdata.split("=");
            if (array.length == 2) {
                String tradeNo = array[1];
                if (order == null) {
                    order = new OrderDetail();
                }
                order.extra = tradeNo;
            }
        }
        // With no trade number there is nothing to query, so code 0 is reported at once.
        if (order == null || TextUtils.isEmpty(order.extra)) {
            callback.onResult(0, "未支付");
            return;
        }
        String url = String.format(
                "&method=com.gewara.partner.movie.ticketOrderDetail&tradeno=%s", order.extra);
        HttpClient.postAsync(config.seatMapUrl, getCookie(sessionKey), buildSignedUrl(url),
                new ParsedResultCallback(this, callback));
    }

    private String buildSignedUrl(String url) {
        // The signature is taken over the raw parameters while the sent query is URL-encoded; the
        // sign pair goes last, after the trailing '&' that urlEncodeParams leaves.
        String baseUrl = buildBaseParams(url);
        String signUrl = signParams(baseUrl);
        return urlEncodeParams(baseUrl) + "sign=" + signUrl + "&signmethod=MD5";
    }

    /**
     * Every request carries these device and app parameters. userInfo must be set through
     * setOrder first, because mobile is read from it.
     */
    private String buildBaseParams(String url) {
        StringBuilder query = new StringBuilder();
        // Build.MODEL is added raw here and URL-encoded later, together with every other value.
        query.append("mobileType=").append(Build.MODEL);
        query.append("&mprovider=46002");
        query.append("&imei=").append(AppUtils.getImei());
        query.append("&appkey=YOUR_APP_KEY");
        query.append("&osType=ANDROID");
        query.append("&appSource=AS23");
        query.append("&version=1.0");
        query.append("&mnet=WIFI");
        // pointx and pointy go out with empty values, which urlEncodeParams keeps as "pointx=" and
        // "pointy=".
        query.append("&pointx=");
        query.append("&osVersion=5.1");
        query.append("&appVersion=6.5.3");
        query.append("&apptype=cinema");
        query.append("&format=xml");
        query.append("&v=1.0");
        query.append("&pointy=");
        // deviceId is characters 8 to 23 of the hex MD5 of the IMEI, which are the middle 16 of a
        // 32-character digest; it is left out when the digest is shorter than 24 characters.
        String imei = CryptoUtil.md5(AppUtils.getImei());
        if (!TextUtils.isEmpty(imei) && imei.length() > 23) {
            query.append("&deviceId=").append(imei.substring(8, 24));
        }
        // Local time to the second in the device's default time zone; its space and colons are
        // encoded to '+' and "%3A" when sent, but are signed raw.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date());
        query.append("&timestamp=").append(date);

        if (!TextUtils.isEmpty(cityCode)) {
            query.append("&citycode=").append(cityCode);
        }
        if (!TextUtils.isEmpty(memberEncode)) {
            query.append("&memberEncode=").append(memberEncode);
        }
        if (!TextUtils.isEmpty(discountId)) {
            query.append("&discountid=").append(discountId);
        }
        // mobile is always added even when empty, and userInfo must be non-null here.
        query.append("&mobile=").append(userInfo.mobile);
        // The method fragment comes last, so its parameters are also sorted and signed with the
        // rest.
        query.append(url);
        return query.toString();
    }

    /**
     * Every pair is followed by "&". A pair without "=" is sent as "name=" with no value; a value
     * keeps any "=" of its own, such as base64 padding.
     */
    private String urlEncodeParams(String params) {
        // Example: "a=1&b=x y" becomes "a=1&b=x+y&".
        String[] pairs = params.split("&");
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < pairs.length; i++) {
            String[] array = pairs[i].split("=", 2);
            if (array.length == 2) {
                query.append(array[0]).append("=").append(URLEncoder.encode(array[1])).append("&");
            } else {
                query.append(array[0]).append("=").append("&");
            }
        }
        return query.toString();
    }

    private String signParams(String params) {
        // Whole "name=value" strings are sorted, so the order is by name and then by value, e.g.
        // "b=2&a=1" is signed as "a=1&b=2" followed by the key.
        String[] pairs = params.split("&");
        Arrays.sort(pairs);
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < pairs.length; i++) {
            temp.append(pairs[i]);
            if (i != pairs.length - 1) {
                temp.append("&");
            }
        }
        // The key is appended with no separator before hashing, and the hex digest is upper-cased.
        temp.append("YOUR_PRIVATE_KEY");
        return CryptoUtil.md5(temp.toString()).toUpperCase();
    }

    /**
     * Returns {status, text}: "0" with retval only when the JSON has success true and a non-empty
     * retval; any other case, including errorCode 0 and content that cannot be parsed, gives "1"
     * with the generic server-error message.
     */
    String[] parseJsonResult(int errorCode, String content) {
        String[] result = new String[2];
        // errorCode 0 counts as a failed request, so the body is not read.
        if (errorCode == 0) {
            result[0] = "1";
            result[1] = "服务器异常,请稍后重试";
        } else {
            try {
                JSONObject json = new JSONObject(content);
                boolean success = json.optBoolean("success");
                String retval = json.optString("retval");
                if (success && !TextUtils.isEmpty(retval)) {
                    result[0] = "0";
                    result[1] = retval;
                } else {
                    result[0] = "1";
                    result[1] = "服务器异常,请稍后重试";
                }
                return result;
            } catch (Exception e) {
                result[0] = "1";
                result[1] = "服务器异常,请稍后重试";
            }
        }
        return result;
    }

    // EXCEPTION PRE-PROCESS
    private String[] parseXmlResult(int errorCode, String response) {
        // Status "0" here only means no code element was found; callers then read the body
        // themselves.
        String[] array = new String[2];
        if (errorCode == 0) {
            array[0] = "1";
            array[1] = "服务器异常,请稍后重试";
        } else {
            try {
                Element root = parseXml(response);
                NodeList codes = root.getElementsByTagName("code");
                // The first code element decides the result: 3100 asks for a cancel and retry, and
                // any other code is an error.
                if (codes.getLength() > 0) {
                    String code = codes.item(0).getFirstChild().getNodeValue();
                    if ("3100".equals(code)) {
                        String error = root.getElementsByTagName("error").item(0).getFirstChild()
                                .getNodeValue();
                        // The pending trade number is the text between the first '[' and the first
                        // ']' of the error, e.g. "...[123]..." gives "123".
                        int begin = error.indexOf("[");
                        int end = error.indexOf("]");
                        // 得到未完成订单号
                        retryTradeNo = error.substring(begin + 1, end);
                        // 取消并重新下单
                        array[0] = "2";
                        array[1] = "retry";
                    } else {
                        array[0] = "1";
                        array[1] = "error";
                    }
                    return array;
                }
            } catch (Exception e) {
            }
            // Reached when the reply has no code element or parsing threw, including a null root
            // from parseXml.
            array[0] = "0";
            array[1] = "";
        }
        return array;
    }

    String[] parseTicketOrder(int errorCode, String response) {
        String[] array = parseXmlResult(errorCode, response);
        if ("0".equals(array[0])) {
            // A fresh order replaces any earlier one, even when reading the fields below then
            // fails.
            order = new OrderDetail();
            try {
                Element root = parseXml(response);
                // A missing ticketOrder element, or a child element with no text, throws and turns
                // the result into status "1" with the server-error message.
                Element element = (Element) root.getElementsByTagName("ticketOrder").item(0);
                NodeList nl = element.getChildNodes();
                array[0] = "0";
                for (int i = 0; i < nl.getLength(); i++) {
                    if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) nl.item(i);
                        if (e.getNodeName().equals("moviename")) {
                            order.movieId = e.getFirstChild().getNodeValue();
                        } else if (e.getNodeName().equals("orderid")) {
                            order.orderId = e.getFirstChild().getNodeValue();
                        } else if (e.getNodeName().equals("unitprice")) {
                            order.price = DensityUtil.parsePrice(e.getFirstChild().getNodeValue());
                        } else if (e.getNodeName().equals("totalAmount")) {
                            order.discount = DensityUtil.parsePrice(e.getFirstChild().getNodeValue());
                        } else if (e.getNodeName().equals("quantity")) {
                            order.quantity = Integer.parseInt(e.getFirstChild().getNodeValue());

                        } else if (e.getNodeName().equals("tradeno")) {
                            // The trade number becomes both order.extra and the returned text that
                            // TicketOrderCallback reports on success.
                            order.extra = e.getFirstChild().getNodeValue();
                            array[1] = order.extra;
                        }
                    }
                }
                // The user's mobile is kept on the order as its remark.
                order.remark = userInfo.mobile;
            } catch (Exception e) {
                array[0] = "1";
                array[1] = "服务器异常,请稍后重试";
            }
        }
        return array;
    }

    private String[] parsePayParams(int errorCode, String response) {
        String[] array = parseXmlResult(errorCode, response);
        if ("0".equals(array[0])) {
            try {
                Element root = parseXml(response);
                Element pay = (Element) root.getElementsByTagName("payMethod").item(0);
                Element params = (Element) pay.getElementsByTagName("payparams").item(0);
                NodeList paramList = params.getElementsByTagName("param");
                array[0] = "0";
                StringBuilder payParams = new StringBuilder();
                for (int i = 0; i < paramList.getLength(); i++) {
                    Element param = (Element) paramList.item(i);
                    NodeList nl = param.getChildNodes();
                    for (int k = 0; k < nl.getLength(); k++) {
                        if (nl.item(k).getNodeType() == Node.ELEMENT_NODE) {
                            Element e = (Element) nl.item(k);
                            if (e.getNodeName().equals("paramname")) {
                                payParams.append(e.getFirstChild().getNodeValue());
                                payParams.append("=");
                            } else if (e.getNodeName().equals("paramvalue")) {
                                payParams.append(e.getFirstChild().getNodeValue());
                            }
                        }
                    }
                    if (i != paramList.getLength() - 1) {
                        payParams.append("&");
                    }
                }
                array[1] = "weixin://wap/pay?" + URLEncoder.encode(payParams.toString());
            } catch (Exception e) {
                array[0] = "1";
                array[1] = "服务器异常,请稍后重试";
            }
        }
        return array;
    }

    /**
     * Returns "0" when the reply's tradeno matches order.extra and its status is "success", "2"
     * when it matches with any other status, and "1" when it does not match or cannot be read; a
     * non-"0" result from parseXmlResult is returned unchanged.
     */
    String[] parseTradeStatus(int errorCode, String response) {
        String[] array = parseXmlResult(errorCode, response);
        if ("0".equals(array[0])) {
            try {
                Element root = parseXml(response);
                Element orderResult = (Element) root.getElementsByTagName("ticketOrder").item(0);
                String tradeNo = orderResult.getElementsByTagName("tradeno").item(0)
                        .getFirstChild().getNodeValue();
                String status = orderResult.getElementsByTagName("status").item(0).getFirstChild()
                        .getNodeValue();
                // With order null, this comparison throws and the result falls to status "1".
                if (!TextUtils.isEmpty(tradeNo) && tradeNo.equals(order.extra)) {
                    if ("success".equals(status)) {
                        array[0] = "0";
                        array[1] = tradeNo;
                    } else {
                        array[0] = "2";
                        array[1] = tradeNo;
                    }
                    return array;
                }
            } catch (Exception e) {
            }
            array[0] = "1";
            array[1] = "服务器异常,请稍后重试";
        }
        return array;
    }

    /**
     * Returns the document element, or null when parsing fails; callers then throw on first use
     * and take their own error path.
     */
    private Element parseXml(String content) {
        Element root = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A parser that does not know this feature throws from setFeature; that is ignored so
            // parsing still goes ahead.
            try {
                // 禁止 DOCTYPE，防止外部实体注入
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // getBytes uses the platform default charset, and a null content throws, which leads
            // to the null return.
            Document doc = builder.parse(new ByteArrayInputStream(content.getBytes()));
            root = doc.getDocumentElement();
        } catch (Exception e) {
        }
        return root;
    }
}
