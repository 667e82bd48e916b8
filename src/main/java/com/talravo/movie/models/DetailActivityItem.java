/*
 * Parses the activity detail reply: an error code and message plus an optional detail object.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情接口的返回
 */
public class DetailActivityItem {
	public String error;
	public String errorMsg;
	public DetailActivity detailActivity;

	public static DetailActivityItem parser(String json) {
		DetailActivityItem item = new DetailActivityItem();
		try {
			JSONObject jo = new JSONObject(json);
			item.error = jo.optString("error");
			item.errorMsg = jo.optString("errormsg");
			// A detail that is present but not an object throws, leaving detailActivity null while
			// error and errorMsg are already set.
			if (jo.has("detail")) {
				item.detailActivity = DetailActivity.parser(jo.getJSONObject("detail"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
}
