package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

/**
 * Forwards only successful HTTP replies, with flag 1 and the raw result; for any other flag the
 * callback is not called.
 */
final class SuccessForwardListener implements HttpClient.Callback {
	final ResultCallback callback;
	SuccessForwardListener(ResultCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		if (success == 1) {
			callback.onResult(1, result);
		}
	}
}
