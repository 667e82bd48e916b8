/*
 * Parses a cities JSON object, from the bundled asset or from the city list API, into a list of
 * CityItem.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市信息：assets/citylist.json 与城市列表接口(3)同一格式 {"cities":[{cityid, cityname, pinyin, firstletter, ishot}]}
 */
public class CityItem implements Serializable {
	public String cityid;
	public String cityname;
	public String pinyin;
	public String ishot; // "1" 热门城市
	public String firstletter;

	public static ArrayList<CityItem> parser(String json) {
		ArrayList<CityItem> list = new ArrayList<CityItem>();
		try {
			// A missing cities array or a bad entry is logged and the cities parsed so far are
			// returned, so the list is never null but may be partial.
			JSONArray ja = new JSONObject(json).getJSONArray("cities");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				CityItem item = new CityItem();
				item.cityid = jo.optString("cityid");
				item.cityname = jo.optString("cityname");
				item.pinyin = jo.optString("pinyin");
				// Kept as a string, so compare it with "1" rather than parsing it.
				item.ishot = jo.optString("ishot");
				item.firstletter = jo.optString("firstletter");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
