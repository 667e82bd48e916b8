/*
 * Parses one JSON response holding a page of cinemas together with the details of one movie, the
 * collection data and the list of show days. parser builds an instance whose two lists already
 * exist, fills the paging fields and then the movie block. It hands each element of "cinemas" to
 * CinemaV2.parser, the "collection" array to Collection.parser and each element of "days" to
 * CinemaDays.parser. A JSONException stops the remaining steps, and the partly filled instance is
 * still returned.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影院列表及电影信息
 * 
 */
public class CinemaAndTicket implements Serializable {
	/**
	 * Filled in the order of the "cinemas" array; stays empty when the key is absent.
	 */
	public ArrayList<CinemaV2> cinemaV2s;

	public Collection collection;

	/**
	 * One entry per inner array of "days"; each element of that array must itself be an array.
	 */
	public ArrayList<CinemaDays> cinemaDayses;

	// movie
	public String moviename; // 电影名称
	public String pic; // 电影图片
	public String director; // 导演
	public String starring; // 演员
	public String grade; // 评分
	public String mtime; // 时长
	public String type;
	public String uploadtime;
	public String scenes;

	public String numberSum; // 一共有多少影院
	public String number; // 返回多少影院
	public String page; // 下一页
	public String step; // 每页多少条
	public String pageNumber; // 第几页
	public String error; // 0成功，1失败

	public CinemaAndTicket() {
		cinemaV2s = new ArrayList<CinemaV2>();
		cinemaDayses = new ArrayList<CinemaDays>();
	}

	/**
	 * Never returns null. Only JSONException is caught here, so other exceptions thrown by the
	 * nested parsers reach the caller.
	 */
	public static CinemaAndTicket parser(String json) {
		CinemaAndTicket cinemaAndTicket = new CinemaAndTicket();
		try {

			JSONObject jo = new JSONObject(json);
			// result
			cinemaAndTicket.number = jo.optString("number");
			cinemaAndTicket.numberSum = jo.optString("numbersum");
			cinemaAndTicket.page = jo.optString("page");
			cinemaAndTicket.step = jo.optString("step");
			cinemaAndTicket.pageNumber = jo.optString("pagenumber");
			cinemaAndTicket.error = jo.optString("error");

			JSONObject movieJson = jo.optJSONObject("movie");
			// Without a "movie" object the movie fields stay null, while the paging fields above,
			// read with optString, become empty strings when their keys are missing.
			if (null != movieJson) {
				cinemaAndTicket.moviename = movieJson.optString("moviename");
				cinemaAndTicket.pic = movieJson.optString("pic");
				cinemaAndTicket.director = movieJson.optString("director");
				cinemaAndTicket.starring = movieJson.optString("starring");
				cinemaAndTicket.grade = movieJson.optString("grade");
				cinemaAndTicket.mtime = movieJson.optString("mtime");
				cinemaAndTicket.type = movieJson.optString("type");
				cinemaAndTicket.uploadtime = movieJson.optString("uploadtime");
				cinemaAndTicket.scenes = movieJson.optString("scenes");
			}

			// cinemas
			JSONArray cinemaJSONArray = jo.optJSONArray("cinemas");
			if (null != cinemaJSONArray) {
				for (int i = 0; i < cinemaJSONArray.length(); i++) {

					cinemaAndTicket.cinemaV2s.add(CinemaV2.parser(cinemaJSONArray
							.getJSONObject(i)));
				}
			}

			// collection
			cinemaAndTicket.collection = Collection.parser(jo
					.optJSONArray("collection"));

			// days
			JSONArray daysJsonArray = jo.optJSONArray("days");
			if (null != daysJsonArray) {
				for (int i = 0; i < daysJsonArray.length(); i++) {
					// getJSONArray throws if an element is not an array, which ends parsing with
					// only the days read so far.
					cinemaAndTicket.cinemaDayses.add(CinemaDays
							.parser(daysJsonArray.getJSONArray(i)));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cinemaAndTicket;
	}
}
