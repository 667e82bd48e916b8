/*
 * Turns a status response into a plain result. When SeatTicketManager.parseResult gives status
 * '0', the callback gets code 1 with an empty string; otherwise it gets code 0 with the parsed
 * message.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class StatusCallback implements HttpClient.Callback {
   final ResultCallback callback;
   final SeatTicketManager owner;

   StatusCallback(SeatTicketManager manager, ResultCallback callback) {
      this.owner = manager;
      this.callback = callback;
   }

   @Override
   public void onResult(int resultCode, Object obj) {
      String[] result = this.owner.parseResult(resultCode, (String)obj);
      if("0".equals(result[0])) {
         this.callback.onResult(1, "");
      } else {
         this.callback.onResult(0, result[1]);
      }

   }
}
