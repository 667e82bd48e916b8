/*
 * Holds the seat-lock reply: a success flag, a message, the order id, and the movie, seat and
 * price details shown before payment, all kept as strings except buy.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁座下单的结果（buy 1 成功，0 失败）
 */
public class BuyTicketOrder implements Serializable {
	public int buy;
	public String haslocked; // 座位已被他人锁定
	public String msg;
	public String orderid;
	public String moviename;
	public String movieplaytime;
	public String halltype;
	public String cinemaname;
	public String seatname;
	public String sumprice;
	public String price;
	public String number;
	public String overtime; // 剩余支付秒数
	public String seller;

	public static BuyTicketOrder parser(String json) {
		BuyTicketOrder order = new BuyTicketOrder();
		try {
			JSONObject jo = new JSONObject(json);
			// buy is 0 when missing, so a reply without it reads as failure. A body that is not
			// JSON leaves every string null, while a missing key gives an empty string.
			order.buy = jo.optInt("buy");
			order.haslocked = jo.optString("haslocked");
			order.msg = jo.optString("msg");
			order.orderid = jo.optString("orderid");
			order.moviename = jo.optString("moviename");
			order.movieplaytime = jo.optString("movieplaytime");
			order.halltype = jo.optString("halltype");
			order.cinemaname = jo.optString("cinemaname");
			order.seatname = jo.optString("seatname");
			order.sumprice = jo.optString("sumprice");
			order.price = jo.optString("price");
			order.number = jo.optString("number");
			order.overtime = jo.optString("overtime");
			order.seller = jo.optString("seller");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}
}
