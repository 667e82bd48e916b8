/*
 * Builds a plain lottery-reward record from one JSON object; each field takes the key of the same
 * name, or the empty string when the key is missing.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 抽奖奖励（lotterytype 0）
 */
public class UserReward {
	public String name;
	public String time;
	public String info;

	public static UserReward parser(JSONObject jo) {
		UserReward reward = new UserReward();
		reward.name = jo.optString("name");
		reward.time = jo.optString("time");
		reward.info = jo.optString("info");
		return reward;
	}
}
