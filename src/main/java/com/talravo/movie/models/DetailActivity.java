/*
 * Maps an activity detail JSON object onto its fields; the keys are lowercase, such as hasadd and
 * endtime, while the fields are camel case.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class DetailActivity {
	public String hasAdd; // "1" 已领取
	public String period; // "0"-"3"
	public String giftType; // "1" / "2"
	public String code;
	public Action action;
	public String briefly;
	public String explain;
	public String image;
	public String name;
	public String endTime;

	public static DetailActivity parser(JSONObject jo) {
		DetailActivity detail = new DetailActivity();
		detail.hasAdd = jo.optString("hasadd");
		detail.period = jo.optString("period");
		detail.giftType = jo.optString("gifttype");
		detail.code = jo.optString("code");
		// optJSONObject yields null for a missing action, which Action.parser turns into a null
		// action.
		detail.action = Action.parser(jo.optJSONObject("action"));
		detail.briefly = jo.optString("briefly");
		detail.explain = jo.optString("explain");
		detail.image = jo.optString("image");
		detail.name = jo.optString("name");
		detail.endTime = jo.optString("endtime");
		return detail;
	}
}
