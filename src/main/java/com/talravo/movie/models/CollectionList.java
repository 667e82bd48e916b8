/*
 * Reads the collection array of a paged reply by delegating to Collection.parser.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收藏的影院（分页）
 */
public class CollectionList {
	public ArrayList<CinemaV2> collection = new ArrayList<CinemaV2>();

	public static CollectionList parser(String json) {
		CollectionList list = new CollectionList();
		try {
			// Bad JSON keeps the initial empty list; a missing key passes null, which also gives
			// an empty list.
			list.collection = Collection.parser(new JSONObject(json).optJSONArray("collection")).collection;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
