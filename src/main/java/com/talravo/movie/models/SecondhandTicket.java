/*
 * Reads a resale ticket's title, price and two integer ids from a JSON object, logging the object
 * first; obj must not be null, and a missing id reads as 0.
 */
package com.talravo.movie.models;

import android.util.Log;

import org.json.JSONObject;

public class SecondhandTicket {
	public String title;
	public String price;
	public int secondHandId;
	public int cityId;
	public static SecondhandTicket parser(JSONObject obj){
		Log.i("wzx","二售票信息:"+obj.toString());
		SecondhandTicket ticket = new SecondhandTicket();
		ticket.title = obj.optString("title");
		ticket.price = obj.optString("price");
		ticket.secondHandId = obj.optInt("secondhandid");
		ticket.cityId = obj.optInt("cityid");
		return ticket;
	}
}
