/*
 * Maps one group-buy JSON object onto its id, title, price and icon strings, with empty strings
 * for missing keys.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 影院团购
 */
public class GroupBuy {
	public String grouponid;
	public String title;
	public String price;
	public String icon;

	public static GroupBuy parser(JSONObject jo) {
		GroupBuy groupBuy = new GroupBuy();
		groupBuy.grouponid = jo.optString("grouponid");
		groupBuy.title = jo.optString("title");
		groupBuy.price = jo.optString("price");
		groupBuy.icon = jo.optString("icon");
		return groupBuy;
	}
}
