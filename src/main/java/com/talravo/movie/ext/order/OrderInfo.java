/*
 * Plain mutable holder built by the seat screen and read by the preview and the providers.
 * Serializing it also serializes the Channel and every SeatPicInfo it holds.
 */
package com.talravo.movie.ext.order;

import com.talravo.movie.models.SeatPicInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The order the seat screen hands to the preview: show, chosen seats and channel.
 * extId is the partner's id of the show.
 */
public class OrderInfo implements Serializable {
   public String movieName;
   public String cinemaName;
   public String cinemaAddress;
   public String showDate;
   public String playTime;
   public String endTime;
   public String hallType;
   public String cityId;
   public String cinemaId;
   public String movieId;
   public String playId;
   public String extId;
   public String extStr;
   public String extUrl;
   public String skipUrl;
   public String activityName;
   public String mobile;
   public Channel channel;
   /**
    * Never null initially, so callers can add seats without creating the list.
    */
   public ArrayList<SeatPicInfo> seats = new ArrayList<SeatPicInfo>();
   /**
    * Kept separately from seats, so it is not checked against seats.size().
    */
   public int ticketCount;
   public float price;
   public float maxPrice;
   public float discountPrice;
}
