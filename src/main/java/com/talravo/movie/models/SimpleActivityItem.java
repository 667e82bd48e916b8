/*
 * Fills an activity summary of eight strings plus a nested Action from a JSON object.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

public class SimpleActivityItem {
	public String id;
	public String name;
	public String startTime;
	public String endTime;
	public String image;
	public String hasAdd;
	public String period;
	public String actType;
	public Action action;
	public static SimpleActivityItem parser(JSONObject item){
		SimpleActivityItem acitem = new SimpleActivityItem();
		// Catching Exception means a null item returns an object with every field null instead of
		// throwing.
		try {
			acitem.id = item.optString("id");
			acitem.name = item.optString("name");
			acitem.startTime = item.optString("starttime");
			acitem.endTime = item.optString("endtime");
			acitem.image = item.optString("image");
			acitem.hasAdd = item.optString("has_add");
			acitem.period = item.optString("period");
			acitem.actType = item.optString("acttype");
			// optJSONObject yields null when "action" is absent or not an object, and that null
			// goes straight to Action.parser.
			acitem.action = Action.parser(item.optJSONObject("action"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return acitem;
	}
}
