/*
 * Reads the type code of the reply to a business cooperation submission.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商务合作提交结果：type 4 提交成功，5 已提交过
 */
public class BusinessCoopResult {
	public int type;

	public static BusinessCoopResult parser(String json) {
		BusinessCoopResult result = new BusinessCoopResult();
		try {
			// optInt gives 0 for a missing or non-numeric type, and bad JSON also leaves 0.
			result.type = new JSONObject(json).optInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
