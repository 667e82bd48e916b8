/*
 * Maps the provider's parsed create-order pair onto the callback: status "0" becomes flag 1 with
 * the seat ids, and any other status becomes flag 0 with the error message.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ParseResultListener implements HttpClient.Callback {
	final MovieOrderProvider provider;
	final ResultCallback callback;
	ParseResultListener(MovieOrderProvider provider, ResultCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) { 
		String[] status = MovieOrderProvider.parseResponse(provider, success, (String)result);
		if ("0".equals(status[0])) {
			callback.onResult(1, status[1]);
		} else {
			callback.onResult(0, status[1]);
		}
	}
	
}
