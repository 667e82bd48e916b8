/*
 * Maps a channel's typeId to the provider that handles it.
 */
package com.talravo.movie.ext.order;

import android.content.Context;

import com.talravo.movie.ext.ticket.impl.HiddenTicketProvider;
import com.talravo.movie.ext.ticket.impl.MovieOrderProvider;
import com.talravo.movie.ext.ticket.impl.SeatTicketManager;
import com.talravo.movie.ext.ticket.impl.TicketOrderImpl;
import com.talravo.movie.ext.ticket.impl.TicketService;

public class TicketManagerFactory {
   public static TicketProvider create(Context context, int typeId) {
      switch(typeId) {
      case 1:
         return new SeatTicketManager(context);
      case 3:
         return new TicketOrderImpl(context);
      case 4:
         return new MovieOrderProvider(context);
      case 5:
         return new HiddenTicketProvider(context);
      case 7:
         return new TicketService(context);
      default:
         // Ids 0, 2, 6 and anything above 7 have no provider, so callers must check for null
         // before using the result.
         return null;
      }
   }
}
