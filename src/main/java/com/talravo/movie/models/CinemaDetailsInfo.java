/*
 * Parses a cinema's schedule response for one movie: the error code, movie name and grade, then
 * the show days through Days.parser and the plays through MoviePlayInfo.parser. Any exception ends
 * parsing, and the partly filled object is returned.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaDetailsInfo implements Serializable {

	public ArrayList<Days> days;
	public ArrayList<MoviePlayInfo> moviePlayInfos;
	public String movieName;
	public String error;// 0 表示成功，1表示失败
	public String grade;

	public CinemaDetailsInfo() {
		days = new ArrayList<Days>();
		moviePlayInfos = new ArrayList<MoviePlayInfo>();
	}

	public static CinemaDetailsInfo parser(String json) {
		CinemaDetailsInfo cinemaInfo = new CinemaDetailsInfo();

		try {
			JSONObject jo = new JSONObject(json);

			cinemaInfo.error = jo.optString("error");
			cinemaInfo.movieName = jo.optString("moviename");
			cinemaInfo.grade = jo.optString("grade");

			// The has check lets a response without days still go on to the plays.
			if (jo.has("days")) {
				JSONArray daysJsonArray = jo.optJSONArray("days");

				for (int i = 0; i < daysJsonArray.length(); i++) {

					cinemaInfo.days.add(Days.parser(daysJsonArray
							.getJSONArray(i)));
				}
			}

			JSONArray planSchedulesJSONArray = jo.optJSONArray("plays");
			// When "plays" is absent, calling length on null throws and the catch returns with
			// moviePlayInfos empty.
			for (int i = 0; i < planSchedulesJSONArray.length(); i++) {

				cinemaInfo.moviePlayInfos.add(MoviePlayInfo
						.parser(planSchedulesJSONArray.getJSONObject(i)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cinemaInfo;
	}
}
