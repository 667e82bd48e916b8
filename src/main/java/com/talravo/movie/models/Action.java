/*
 * Maps an activity's jump JSON object onto the type, target and intro strings, with empty strings
 * for missing keys.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 活动的跳转：type "1" 打开应用包，"2" 打开网址
 */
public class Action {
	public String type;
	public String target;
	public String intro;

	/**
	 * Returns null for a null object.
	 */
	public static Action parser(JSONObject jo) {
		// Callers pass optJSONObject results straight in, so an absent action gives null.
		if (jo == null) {
			return null;
		}
		Action action = new Action();
		action.type = jo.optString("type");
		action.target = jo.optString("target");
		action.intro = jo.optString("intro");
		return action;
	}
}
