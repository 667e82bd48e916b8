/*
 * Maps the startup notice JSON object onto its fields.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 启动时的活动提示
 */
public class NotifyItem implements Serializable {
	public String id;
	public int style; // 1、2 弹窗，3 只在活动入口提示
	public String imageUrl;
	public int acttype; // 1 网页
	public String skip; // web://...
	public String briefly;

	public static NotifyItem parser(JSONObject jo) {
		NotifyItem item = new NotifyItem();
		item.id = jo.optString("id");
		// optInt gives 0 for a missing or non-numeric style or acttype, which is outside the
		// documented codes.
		item.style = jo.optInt("style");
		item.imageUrl = jo.optString("imageurl");
		item.acttype = jo.optInt("acttype");
		item.skip = jo.optString("skip");
		item.briefly = jo.optString("briefly");
		return item;
	}
}
