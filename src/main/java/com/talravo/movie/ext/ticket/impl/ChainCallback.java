/*
 * Continues an order once an earlier HTTP request returns. Whatever the outcome, it asks the
 * owning TicketOrderImpl to place the order with the stored key and params, and then to clear its
 * database order.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ChainCallback implements HttpClient.Callback {
   final String key;
   final ResultCallback callback;
   final String[] params;
   final TicketOrderImpl owner;

   ChainCallback(TicketOrderImpl order, String key, String[] params, ResultCallback callback) {
      this.owner = order;
      this.key = key;
      this.callback = callback;
      this.params = params;
   }

   @Override
   public void onResult(int resultCode, Object obj) {
      this.owner.placeOrder(this.key, this.params, this.callback);
      this.owner.clearDbOrder();
   }
}
