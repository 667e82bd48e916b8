/*
 * Handles a validation response for SeatTicketManager. When parseValidateResult gives code '0',
 * the callback gets 1 with the manager's cachedValue; otherwise it gets 0 with null.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.ext.order.ResultCallback;

class ValidateCallback implements HttpClient.Callback {
   final ResultCallback callback;
   final SeatTicketManager owner;

   ValidateCallback(SeatTicketManager manager, ResultCallback callback) {
      this.owner = manager;
      this.callback = callback;
   }

   @Override
   public void onResult(int resultCode, Object obj) {
      String[] code = SeatTicketManager.parseValidateResult(this.owner, resultCode, obj);
      if("0".equals(code[0])) {
         this.callback.onResult(1, this.owner.cachedValue);
      } else {
         this.callback.onResult(0, null);
      }

   }
}
