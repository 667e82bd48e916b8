/*
 * Parses one page of the user's tickets into the page value and a list of MyTicket objects.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表（分页）
 */
public class MyTicketsTotal {
	public String page;
	public ArrayList<MyTicket> usertickets = new ArrayList<MyTicket>();

	public static MyTicketsTotal parser(String json) {
		MyTicketsTotal total = new MyTicketsTotal();
		try {
			JSONObject jo = new JSONObject(json);
			total.page = jo.optString("page");
			// page is read first, so a missing usertickets array still keeps it while the list
			// stays empty.
			JSONArray ja = jo.getJSONArray("usertickets");
			for (int i = 0; i < ja.length(); i++) {
				total.usertickets.add(MyTicket.parser(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return total;
	}
}
