/*
 * Reads a three-element JSON array by position into the request tag, the display text and the
 * cinema-detail date.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * 影院列表的日期筛选，如 ["2015-01-02","今天 01-02","2015-01-02"]
 */
public class CinemaDays implements Serializable {
	public String dayTag; // 请求参数 day
	public String day; // 显示文字
	public String cinemaDetailDay; // 影院详情的日期

	public static CinemaDays parser(JSONArray ja) {
		CinemaDays days = new CinemaDays();
		// optString gives an empty string for a missing index, so a shorter array leaves the later
		// fields empty.
		days.dayTag = ja.optString(0);
		days.day = ja.optString(1);
		days.cinemaDetailDay = ja.optString(2);
		return days;
	}
}
