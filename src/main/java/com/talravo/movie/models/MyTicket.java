/*
 * Maps one entry of the user's order list to its order id, buy time, movie, status, cinema, start
 * time and channel icon. Each is read with optString, so a missing key gives "" instead of
 * throwing.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

public class MyTicket {
	public String orderId;// 对应详细订单里的id
	public String buyTime;// 购票时间
	public String movieName;// 电影名字
	public String status;// 购票状态
	public String cinemaName;// 所在影院的名字
	public String playTime;// 开场时间
	public String channelIcon;// 哪个渠道的ticket

	public static MyTicket parser(JSONObject jo) {
		MyTicket myTicket = new MyTicket();
		try {

			myTicket.orderId = jo.optString("orderid");
			myTicket.buyTime = jo.optString("buytime");
			myTicket.movieName = jo.optString("moviename");
			myTicket.status = jo.optString("status");
			myTicket.cinemaName = jo.optString("cinemaname");
			myTicket.playTime = jo.optString("playtime");
			myTicket.channelIcon = jo.optString("channelicon");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return myTicket;
	}
}
