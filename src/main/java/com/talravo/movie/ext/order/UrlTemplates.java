/*
 * Holds the URLs and scripts of one channel as public String fields. ConfigCache fills them by
 * name through setTemplate.
 */
package com.talravo.movie.ext.order;

import com.talravo.movie.ext.ticket.impl.ConfigCache;

/**
 * The URL and script templates of one channel, as ConfigCache reads them.
 */
public class UrlTemplates {
   public int typeId;
   public String loginUrl;
   public String indexUrl;
   public String logoutUrl;
   public String createOrderUrl;
   public String cancelOrderUrl;
   public String deleteOrderUrl;
   public String showOrderUrl;
   public String showTicketUrl;
   public String seatMapUrl;
   public String payUrl;
   public String returnUrl;
   public String failUrl;
   public String payBackUrl;
   public String payRedirectUrl;
   public String discountBackUrl;
   public String wandaSelectUrl;
   public String wandaCreateOrderUrl;
   public String wandaThirdOrderUrl;
   public String jsPay;
   public String jsShowOrder;
   public String jsShowTicket;
   public String openId;
   public String redirectPrefix;
   // the channel a bound account is stored under
   public String channelCode;
   public String needPhone;
   public String needLogin;

   public UrlTemplates(int id) {
      this.typeId = id;
      // Defaults to the type id as text, for example 5 gives "5", until a template overwrites it.
      this.channelCode = "" + id;
   }

   // The entry's value names the field that takes the text; an unknown name is skipped.
   public static void setTemplate(UrlTemplates group, ConfigCache.Entry entry, String text) {
      // getField finds only public fields, and the name must match exactly, as in "payUrl". Naming
      // typeId also fails, because a String cannot be set into an int field. Every failure is
      // swallowed and leaves the group unchanged.
      try {
         UrlTemplates.class.getField(entry.value).set(group, text);
      } catch (Exception e) {
      }
   }
}
