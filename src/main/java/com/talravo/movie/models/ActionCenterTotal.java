/*
 * Reads the activitys array of a JSON reply into SimpleActivityItem objects.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心列表（分页）
 */
public class ActionCenterTotal {
	public ArrayList<SimpleActivityItem> activitys = new ArrayList<SimpleActivityItem>();

	public static ActionCenterTotal parser(String json) {
		ActionCenterTotal total = new ActionCenterTotal();
		try {
			// A missing array or a bad element is logged, and the items parsed so far are
			// returned; the result is never null.
			JSONArray ja = new JSONObject(json).getJSONArray("activitys");
			for (int i = 0; i < ja.length(); i++) {
				total.activitys.add(SimpleActivityItem.parser(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return total;
	}
}
