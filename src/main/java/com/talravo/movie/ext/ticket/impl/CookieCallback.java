/*
 * Handles the response to a code request for SeatTicketManager. parseCodeResult splits it into a
 * status and a value. An empty status continues the flow with that value, and any other status
 * reports failure with an empty message.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class CookieCallback implements HttpClient.Callback {
   final String key;
   final ResultCallback callback;
   final SeatTicketManager owner;

   CookieCallback(SeatTicketManager manager, String key, ResultCallback callback) {
      this.owner = manager;
      this.key = key;
      this.callback = callback;
   }

   @Override
   public void onResult(int resultCode, Object obj) {
      String[] result = SeatTicketManager.parseCodeResult(this.owner, resultCode, (String)obj);
      if("".equals(result[0])) {
         this.owner.continueWith(result[1], this.key, this.callback);
      } else {
         this.callback.onResult(0, "");
      }

   }
}
