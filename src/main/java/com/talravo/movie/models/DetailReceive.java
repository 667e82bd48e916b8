/*
 * Reads the error code and message of the claim-reward reply; on bad JSON both stay null, and
 * missing keys give empty strings.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取活动奖励的结果
 */
public class DetailReceive {
	public String error;
	public String errorMsg;

	public static DetailReceive parser(String json) {
		DetailReceive receive = new DetailReceive();
		try {
			JSONObject jo = new JSONObject(json);
			receive.error = jo.optString("error");
			receive.errorMsg = jo.optString("errormsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return receive;
	}
}
