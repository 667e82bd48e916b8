/*
 * Reads the insert value of the reply to collecting a cinema.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏影院的结果，insert 大于0为成功
 */
public class MyCollection {
	public String insert;

	public static MyCollection parser(String json) {
		MyCollection collection = new MyCollection();
		try {
			// Kept as a string; it is empty when the key is missing and null when the body is not
			// JSON.
			collection.insert = new JSONObject(json).optString("insert");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collection;
	}
}
