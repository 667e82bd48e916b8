/*
 * Parses the regions array of a reply into a list of city id and region name pairs.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市的影院区域
 */
public class RegionList {
	public String cityid;
	public String regionname;

	public static ArrayList<RegionList> parser(String json) {
		ArrayList<RegionList> list = new ArrayList<RegionList>();
		try {
			// Each entry becomes one RegionList; a missing array or a bad element is logged, and
			// the regions read so far are returned.
			JSONArray ja = new JSONObject(json).getJSONArray("regions");
			for (int i = 0; i < ja.length(); i++) {
				RegionList region = new RegionList();
				region.cityid = ja.getJSONObject(i).optString("cityid");
				region.regionname = ja.getJSONObject(i).optString("regionname");
				list.add(region);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
