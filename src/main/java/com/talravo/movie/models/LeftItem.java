/*
 * Parses the seats array of a reply into remaining-seat counts for each show, keyed by extid.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场次剩余座位数
 */
public class LeftItem {
	public String extid;
	public String seatLeft;

	public static ArrayList<LeftItem> parser(String json) {
		ArrayList<LeftItem> list = new ArrayList<LeftItem>();
		try {
			JSONArray ja = new JSONObject(json).getJSONArray("seats");
			for (int i = 0; i < ja.length(); i++) {
				LeftItem item = new LeftItem();
				// Both values stay strings; a missing array or a bad element stops parsing, and
				// the entries read so far are returned.
				item.extid = ja.getJSONObject(i).optString("extid");
				item.seatLeft = ja.getJSONObject(i).optString("seatleft");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
