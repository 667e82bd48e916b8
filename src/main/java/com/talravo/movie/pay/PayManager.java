/*
 * Starts a payment. It builds the SDK's order string from the order and the seller, runs the
 * blocking pay call on a new thread, and hands the raw result back to the caller's handler.
 */
package com.talravo.movie.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.models.BuyTicketOrder;

/**
 * Pays an order through the payment SDK on a worker thread, then posts the SDK's raw answer to
 * the handler as what = 1, obj = String (PayResult reads it).
 */
public class PayManager {

	public static final int SDK_PAY_FLAG = 1;

	public static void pay(final Activity activity, final Handler handler, BuyTicketOrder order, String seller) {
		final String orderInfo = "seller_id=\"" + seller + "\"&out_trade_no=\"" + order.orderid + "\"&subject=\""
				+ order.moviename + "\"&total_fee=\"" + order.sumprice + "\"&notify_url=\"" + ApiEndpoints.getBaseUrl() + "pay/notify\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment screen ends, which is why it runs off the
				// calling thread.
				String result = new PayTask(activity).pay(orderInfo);
				handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}.start();
	}
}
