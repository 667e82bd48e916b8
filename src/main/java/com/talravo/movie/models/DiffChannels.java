/*
 * Holds one ticket seller's offer for a single showing, read from one element of a "diffchannels"
 * array. Every field is taken with optString or optInt, so missing keys give empty strings or 0
 * instead of an exception.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONObject;

public class DiffChannels implements Serializable {

	public String typeName;// 放映渠道
	public String typeId;// 放映渠道id
	public String price;// 最低价格
	public String maxPrice;// 最高价格
	public String icon;// 海报
	/**
	 * Read from the same "typeid" key as typeId, but as a number: "3" gives 3, and a missing or
	 * non-numeric value gives 0.
	 */
	public int typeid;// 类型id
	public String time;// 剩余时间
	public String extstr;
	public String extid;
	public String extidurl;// 购票url
	public String playid;

	public String subIconUrl;// 分时购票的售票方icon图片
	public String subTypeName;// 分时购票的售票方名字 跟typeName一样 只是这里名称用的可能多点

	public DiffChannels() {
		// parser overwrites this with optString, which also returns "" for a missing key.
		maxPrice = "";
	}

	public static DiffChannels parser(JSONObject jo) {
		DiffChannels diffChannels = new DiffChannels();
		try {

			diffChannels.typeName = jo.optString("typename");
			diffChannels.typeId = jo.optString("typeid");
			diffChannels.price = jo.optString("price");
			diffChannels.icon = jo.optString("icon");
			diffChannels.typeid = jo.optInt("typeid");
			diffChannels.time = jo.optString("time");
			diffChannels.extstr = jo.optString("extstr");
			diffChannels.extid = jo.optString("extid");
			diffChannels.extidurl = jo.optString("extidurl");
			diffChannels.playid = jo.optString("playid");
			
			diffChannels.maxPrice = jo.optString("maxprice");
            diffChannels.subTypeName=jo.optString("subname");
            diffChannels.subIconUrl=jo.optString("subicon");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffChannels;
	}
}
