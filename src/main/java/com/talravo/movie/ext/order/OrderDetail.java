/*
 * Plain mutable holder filled by a provider's order detail step. Unlike OrderInfo it is not
 * Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.talravo.movie.ext.order;

/**
 * An order as a provider reports it: prices, ticket pickup data and the account it was made with.
 */
public class OrderDetail {
   public float price;
   public float total;
   public float discount;
   public int quantity;
   public String message;
   public String phone;
   public String ticketCode;
   public String ticketMachine;
   public String ticketNo;
   public String ticketPwd;
   public String remark;
   public String openId;
   public String source;
   public String extra;
   public String movieId;
   public String orderId;
   public Channel channel;
}
