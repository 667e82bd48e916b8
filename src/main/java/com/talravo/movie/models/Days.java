/*
 * Reads a schedule day from a two-element JSON array: index 0 goes into dayId and index 1 into
 * dayHuman, each empty when absent.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * 影院排期日期，如 ["2015-01-02","今天 01-02"]
 */
public class Days implements Serializable {
	public String dayId;
	public String dayHuman;

	public static Days parser(JSONArray ja) {
		Days days = new Days();
		days.dayId = ja.optString(0);
		days.dayHuman = ja.optString(1);
		return days;
	}
}
