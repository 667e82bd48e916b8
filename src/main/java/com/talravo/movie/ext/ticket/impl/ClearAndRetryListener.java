/*
 * Reacts to the reply of a cancel request by removing the saved order id and then posting the
 * order again through the provider.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ClearAndRetryListener implements HttpClient.Callback {
	final MovieOrderProvider provider;
	final ResultCallback callback;
	final String requestData;
	final String movieShowId; 
	ClearAndRetryListener(MovieOrderProvider provider, String requestData, String movieShowId, ResultCallback callback) {
		this.provider = provider; 
		this.requestData = requestData;
		this.movieShowId = movieShowId;
		this.callback = callback;
	}
	@Override
	public void onResult(int success, Object result) {
		// The success flag and result are not read, so the order is posted again whatever the
		// cancel returned.
		provider.clearSession();
		MovieOrderProvider.fetchSeats(provider, requestData, movieShowId, callback);
	}
}
