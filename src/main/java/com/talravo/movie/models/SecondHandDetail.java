/*
 * Maps a second-hand ticket detail reply onto string fields, from the title and price to the
 * host's name and phone.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手票详情
 */
public class SecondHandDetail {
	public String title;
	public String movieName;
	public String price;
	public String endTime;
	public String cinemaBranchName;
	public String address;
	public String seat;
	public String content;
	public String picUrl;
	public String hostName;
	public String phone;

	public static SecondHandDetail parser(String json) {
		SecondHandDetail detail = new SecondHandDetail();
		try {
			// A body that is not JSON leaves every field null, while a missing key gives an empty
			// string, so callers may see either.
			JSONObject jo = new JSONObject(json);
			detail.title = jo.optString("title");
			// Keys are lowercase, such as moviename and cinemabranchname, while the fields are
			// camel case.
			detail.movieName = jo.optString("moviename");
			detail.price = jo.optString("price");
			detail.endTime = jo.optString("endtime");
			detail.cinemaBranchName = jo.optString("cinemabranchname");
			detail.address = jo.optString("address");
			detail.seat = jo.optString("seat");
			detail.content = jo.optString("content");
			detail.picUrl = jo.optString("picurl");
			detail.hostName = jo.optString("hostname");
			detail.phone = jo.optString("phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}
}
