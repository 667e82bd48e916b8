/*
 * Parses the startup reply into an optional activity notice and a list of order reminders.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动提示：活动(notify)与订单提醒(orders)
 */
public class ActivityAndOrderNotifyTotal implements Serializable {
	public NotifyItem notifyItem;
	public ArrayList<UserTicketDetailInfo> notifyOrderItems = new ArrayList<UserTicketDetailInfo>();

	public static ActivityAndOrderNotifyTotal parser(String json) {
		ActivityAndOrderNotifyTotal total = new ActivityAndOrderNotifyTotal();
		try {
			JSONObject jo = new JSONObject(json);
			// notify and orders are both optional: notifyItem stays null without a notify object,
			// and the list stays empty without orders.
			if (jo.optJSONObject("notify") != null) {
				total.notifyItem = NotifyItem.parser(jo.getJSONObject("notify"));
			}
			JSONArray ja = jo.optJSONArray("orders");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// A non-object element ends the loop through the caught exception, keeping the
				// earlier reminders.
				total.notifyOrderItems.add(UserTicketDetailInfo.parser(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return total;
	}
}
