/*
 * Parses a show's seat reply: the cinema, movie, hall, time and price strings, then two lists of
 * MovieSeatResult.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场次信息：result 已售或被他人锁定的座位，selected 自己锁定未支付的座位
 */
public class MovieSeatInfo {
	public String cinemaname;
	public String moviename;
	public String halltype;
	public String hallname;
	public String playtime;
	public String price;
	public ArrayList<MovieSeatResult> result = new ArrayList<MovieSeatResult>();
	public ArrayList<MovieSeatResult> selected = new ArrayList<MovieSeatResult>();

	public static MovieSeatInfo parser(String json) {
		MovieSeatInfo info = new MovieSeatInfo();
		try {
			JSONObject jo = new JSONObject(json);
			info.cinemaname = jo.optString("cinemaname");
			info.moviename = jo.optString("moviename");
			info.halltype = jo.optString("halltype");
			info.hallname = jo.optString("hallname");
			info.playtime = jo.optString("playtime");
			info.price = jo.optString("price");
			// Both arrays are required: a missing result array throws before selected is read, so
			// both lists stay empty while the scalar fields are already filled.
			JSONArray sold = jo.getJSONArray("result");
			for (int i = 0; i < sold.length(); i++) {
				info.result.add(MovieSeatResult.parser(sold.getJSONObject(i)));
			}
			// A missing selected array keeps the taken seats already read but leaves this list
			// empty.
			JSONArray mine = jo.getJSONArray("selected");
			for (int i = 0; i < mine.length(); i++) {
				info.selected.add(MovieSeatResult.parser(mine.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
