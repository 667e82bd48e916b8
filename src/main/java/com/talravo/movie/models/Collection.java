/*
 * Builds the list of collected cinemas from a JSON array of CinemaV2 objects.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 已收藏的影院，列在影院列表的最前面
 */
public class Collection implements Serializable {
	public ArrayList<CinemaV2> collection = new ArrayList<CinemaV2>();

	/**
	 * Never returns null; a missing array gives an empty list.
	 */
	public static Collection parser(JSONArray ja) {
		Collection collection = new Collection();
		try {
			// A null array skips the loop, and a non-object element stops it with the earlier
			// cinemas kept.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				collection.collection.add(CinemaV2.parser(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collection;
	}
}
