/*
 * Ignores the response to its request and always moves on by asking SeatTicketManager to query the
 * order for the stored key, passing the caller's callback along.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class RefreshCallback implements HttpClient.Callback {
   final String key;
   final ResultCallback callback;
   final SeatTicketManager owner;

   RefreshCallback(SeatTicketManager manager, String key, ResultCallback callback) {
      this.owner = manager;
      this.key = key;
      this.callback = callback;
   }

   @Override
   public void onResult(int resultCode, Object obj) {
      SeatTicketManager.queryOrder(this.owner, this.key, this.callback);
   }
}
