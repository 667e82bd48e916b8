/*
 * Builds a virtual-reward record, such as one that carries a redeemable code, from one JSON object
 * by copying five string keys of the same names.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 虚拟奖励（lotterytype 2），如兑换码
 */
public class UserVirtualReward {
	public String name;
	public String time;
	public String code;
	public String image;
	public String info;

	public static UserVirtualReward parser(JSONObject jo) {
		UserVirtualReward reward = new UserVirtualReward();
		reward.name = jo.optString("name");
		reward.time = jo.optString("time");
		reward.code = jo.optString("code");
		reward.image = jo.optString("image");
		reward.info = jo.optString("info");
		return reward;
	}
}
