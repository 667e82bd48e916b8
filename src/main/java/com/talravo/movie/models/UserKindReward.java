/*
 * Maps one physical-reward JSON object onto its name and time and the recipient's name, phone and
 * address, reading lowercase keys such as userphone into camel-case fields.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 实物奖励（lotterytype 1）
 */
public class UserKindReward {
	public String name;
	public String time;
	public String userName;
	public String userPhone;
	public String address;

	public static UserKindReward parser(JSONObject jo) {
		UserKindReward reward = new UserKindReward();
		reward.name = jo.optString("name");
		reward.time = jo.optString("time");
		reward.userName = jo.optString("username");
		reward.userPhone = jo.optString("userphone");
		reward.address = jo.optString("address");
		return reward;
	}
}
