/*
 * Describes the sale channel an order goes through. It is Serializable because OrderInfo holds
 * one.
 */
package com.talravo.movie.ext.order;

import java.io.Serializable;

/**
 * The sale channel a show is bought through; typeId selects the ticket provider.
 */
public class Channel implements Serializable {
   public int typeId;
   public String name;
   public String displayName;
   public String logoUrl;
   public String largeLogoUrl;

   /**
    * The parameter order differs from the field order. typeName becomes name, icon becomes
    * logoUrl, subTypeName becomes displayName, and subIconUrl becomes largeLogoUrl.
    */
   public static Channel create(int typeId, String typeName, String icon, String subTypeName, String subIconUrl) {
      Channel channel = new Channel();
      channel.typeId = typeId;
      channel.name = typeName;
      channel.logoUrl = icon;
      channel.displayName = subTypeName;
      channel.largeLogoUrl = subIconUrl;
      return channel;
   }
}
