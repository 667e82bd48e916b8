/*
 * Receives ApiRequest replies on the handler's thread. Code 131 refreshes the switch list, codes
 * 136 and 140 log the reply text, and other codes are ignored.
 */
package com.talravo.movie.ext.ticket.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class TicketHandler extends Handler {
   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 131:
         TicketApi.parseSwitches(msg.obj);
         break;
      default:
         break;
      case 136:
         Log.i("", (String)msg.obj);
         break;
      case 140:
         Log.i("", (String)msg.obj);
      }

   }
}
