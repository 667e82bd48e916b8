// Stand-in for the Alipay payment SDK, which can't be had: it takes no money. pay() answers in the
// SDK's raw form "resultStatus={..};memo={..};result={..}", and the answer is "not paid" (status
// 4000) unless a test has called setPaid(true) itself. A paid order is told to the seller's server
// at the order's notify_url, as the payment service does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean paid;

	/**
	 * The activity is ignored; the SDK opens its own payment screens over it.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: makes the following payments succeed (true) or fail (false). */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	/** Blocks like the SDK does, so it is called off the main thread. */
	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={4000};memo={unpaid};result={}";
		}
		Matcher field = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		StringBuilder form = new StringBuilder("trade_status=TRADE_SUCCESS&trade_no=" + System.currentTimeMillis());
		String notifyUrl = null;
		try {
			while (field.find()) {
				if (field.group(1).equals("notify_url")) {
					notifyUrl = field.group(2);
				} else {
					form.append('&').append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), "UTF-8"));
				}
			}
			if (notifyUrl != null) {
				// The notice is posted from this device before pay() returns, whereas the payment
				// service sends it from its own servers.
				HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.toString().getBytes("UTF-8"));
				}
				conn.getResponseCode();
			}
		} catch (IOException e) { // the service tells the seller again later; the payment stands
			e.printStackTrace();
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
