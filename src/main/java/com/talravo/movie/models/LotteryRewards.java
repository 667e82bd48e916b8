/*
 * Parses the member's prize list and chooses a parser for each item by its "lotterytype": "0" goes
 * to UserReward, "1" to UserKindReward and "2" to UserVirtualReward.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前会员的中奖列表
 * 
 */
public class LotteryRewards {
	/**
	 * Holds mixed element types, so callers must check each item's class.
	 */
	public ArrayList<Object> lotteries;

	public static LotteryRewards parser(String json) {
		LotteryRewards lotteryReward = new LotteryRewards();
		lotteryReward.lotteries = new ArrayList<Object>();
		try {
			JSONObject jo = new JSONObject(json);

			JSONArray ja = jo.getJSONArray("lottery");
			int size = ja.length();
		
			
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = ja.getJSONObject(i);
				String rewardType = jsonObject.optString("lotterytype");
				// Items with any other type, or none, are skipped, and the source order is kept. A
				// missing "lottery" array leaves the list empty.
				if (rewardType.equals("0")) {
					lotteryReward.lotteries.add(UserReward.parser(jsonObject));
				} else if (rewardType.equals("1")) {// 实物奖励
					lotteryReward.lotteries.add(UserKindReward
							.parser(jsonObject));
				} else if (rewardType.equals("2")) {// 虚拟奖励
					lotteryReward.lotteries.add(UserVirtualReward
							.parser(jsonObject));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lotteryReward;
	}
}
