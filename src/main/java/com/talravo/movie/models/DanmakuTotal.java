/*
 * Reads a movie's danmaku strings from the list array of a JSON reply.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影片的弹幕列表
 */
public class DanmakuTotal {
	public ArrayList<String> list = new ArrayList<String>();

	public static DanmakuTotal parser(String json) {
		DanmakuTotal total = new DanmakuTotal();
		try {
			// A missing list or bad JSON is logged and leaves the strings read so far; the list is
			// never null.
			JSONArray ja = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				total.list.add(ja.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return total;
	}
}
