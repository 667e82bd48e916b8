/*
 * Parses one page of the message centre into the page value and PushNotifyItem objects read from
 * the notifys array.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心列表（分页）
 */
public class NewsInfo {
	public String page;
	public ArrayList<PushNotifyItem> pushNotifyItems = new ArrayList<PushNotifyItem>();

	public static NewsInfo parser(String json) {
		NewsInfo info = new NewsInfo();
		try {
			JSONObject jo = new JSONObject(json);
			info.page = jo.optString("page");
			// page is kept even when notifys is missing; a bad element stops the loop with the
			// earlier items kept.
			JSONArray ja = jo.getJSONArray("notifys");
			for (int i = 0; i < ja.length(); i++) {
				info.pushNotifyItems.add(PushNotifyItem.parser(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
