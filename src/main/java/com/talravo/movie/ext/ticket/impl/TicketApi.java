/*
 * Sends ticket-related requests to the app's API through ApiRequest, each tagged with a request
 * code that TicketHandler switches on when the reply arrives. The reply to requestSwitches feeds
 * parseSwitches, which refills the shared list of enabled type ids that isSwitchEnabled reads.
 */
package com.talravo.movie.ext.ticket.impl;

import android.os.Handler;

import com.talravo.movie.MyApplication;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.ext.order.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketApi {
   /**
    * Handler's no-argument constructor binds to the looper of the thread that first loads this
    * class and throws if that thread has none, so the class must first be used from the main
    * thread.
    */
   private static Handler handler = new TicketHandler();
   public static ArrayList<Integer> switches = new ArrayList();

   public static boolean isSwitchEnabled(int type) {
      // Types 9 and 101 count as enabled even when the server list is empty.
      return switches.contains(Integer.valueOf(type)) || type == 9 || type == 101;
   }

   public static void requestCinemas(int typeId, String cinemaId) {
      HashMap params = new HashMap();
      params.put("typeid", Integer.valueOf(typeId));
      params.put("cinemaid", cinemaId);
      ApiRequest.execute(MyApplication.appContext, 132, handler, new Object[]{params});
   }

   public static void requestPlay(String movieId, String cinemanId, String playId, String cityId) {
      HashMap params = new HashMap();
      params.put("cinemanid", cinemanId);
      params.put("movieid", movieId);
      params.put("playid", playId);
      params.put("cityid", cityId);
      ApiRequest.execute(MyApplication.appContext, 140, handler, new Object[]{params});
   }

   public static void reportError(OrderInfo order, String errorMsg) {
      HashMap params = new HashMap();
      params.put("uid", MyApplication.userInfo.uid);
      params.put("typeid", order.channel.typeId);
      params.put("cityid", MyApplication.cityId);
      params.put("cityname", MyApplication.cityName);
      params.put("movieid", order.movieId);
      params.put("moviename", order.movieName);
      params.put("cinemaid", order.cinemaId);
      params.put("cinemaname", order.cinemaName);
      params.put("errmsg", errorMsg);
      params.put("playid", order.playId);
      ApiRequest.execute(MyApplication.appContext, 136, handler, new Object[]{params});
   }

   static void parseSwitches(Object data) {
      // The list is cleared first, so bad JSON or a reply without a 'switch' array leaves it
      // empty; for example {"switch":[5,7]} enables types 5 and 7.
      try {
         switches.clear();
         JSONObject json = new JSONObject((String)data);
         JSONArray array = json.optJSONArray("switch");

         for(int i = 0; i < array.length(); ++i) {
            switches.add(Integer.valueOf(array.getInt(i)));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void requestSwitches() {
      ApiRequest.execute(MyApplication.appContext, 131, handler, new Object[0]);
   }
}
