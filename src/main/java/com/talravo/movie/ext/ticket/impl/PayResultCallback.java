/*
 * Handles the payment page result: on success with text, the part after the last slash becomes the
 * provider's order id and is saved, and the result is forwarded in every case.
 */
package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

class PayResultCallback implements ResultCallback {
	final ResultCallback callback;
	final MovieOrderProvider impl;
	PayResultCallback(MovieOrderProvider impl, ResultCallback callback) {
		this.impl = impl;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		if (success == 1 && !TextUtils.isEmpty((String)result)) {
			// Example: "a/pay/778" yields "778"; text without a slash is kept whole, since
			// lastIndexOf gives -1.
			impl.orderId = ((String)result).substring(((String)result).lastIndexOf("/") + 1);
			// 保存订单号
			impl.saveOrderId(impl.orderId);
		}
		callback.onResult(success, result);
	}
}
