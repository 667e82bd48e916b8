/*
 * Reports the text returned by the ticket page script through the callback.
 */
package com.talravo.movie.ext.ticket.impl;

import android.text.TextUtils;

import com.talravo.movie.ext.order.ResultCallback;

class DecodeCallback implements ResultCallback {
	final MovieOrderProvider provider;
	final ResultCallback callback;
	DecodeCallback(MovieOrderProvider provider, ResultCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {  
		String decodeTransfer = (String)result; 
		// Empty or null text reports 0 with null; otherwise the text goes through passThrough,
		// which returns it unchanged, and is reported with 1.
		if (!TextUtils.isEmpty(decodeTransfer)) {
			String transferId = provider.passThrough(decodeTransfer);
			callback.onResult(1, transferId);
		}else {
			callback.onResult(0, null);
		}
	}
}
