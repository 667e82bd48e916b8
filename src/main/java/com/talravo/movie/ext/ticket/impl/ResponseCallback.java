/*
 * Handles a status response for SeatTicketManager. parseStatusResult gives a status and a message.
 * Status '0' hands the message to finishWith to complete the flow, and any other status reports
 * failure with the message.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ResponseCallback implements HttpClient.Callback {
   final ResultCallback callback;
   final SeatTicketManager owner;

   ResponseCallback(SeatTicketManager manager, ResultCallback callback) {
      this.owner = manager;
      this.callback = callback;
   }

   @Override
   public void onResult(int resultCode, Object obj) {
      String[] result = SeatTicketManager.parseStatusResult(this.owner, resultCode, (String)obj);
      if("0".equals(result[0])) {
         SeatTicketManager.finishWith(this.owner, result[1], this.callback);
      } else {
         this.callback.onResult(0, result[1]);
      }

   }
}
