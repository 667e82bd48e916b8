/*
 * Parses one movie entry of a list response, copying its plain fields and then taking the
 * recommended cinema from the first element of its "cine" array. The recommend* fields, movieId
 * and hasGroupOn are copies of that RecommendCinema's fields. Any exception is caught, and the
 * film is returned with what was set before it.
 */
package com.talravo.movie.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Film {//影片基本信息
	public String id; // 电影id
	public String name; // 电影名称
	public String pic; // 图片路径
	public String type; // 电影类型
	public String grade; // 评分
	public String starring; // 演员
	public String scenes;
	public String booking;
	public String comment;
	public String bookingTime; // 判断红点显示
	public String like;
	public String isMyLike;
	public String playCount;
	public String isPreview;
	public String mtime; // 判断电影时间长短
	public RecommendCinema recommendCinema;// 推荐影院
	public String recommendCinemaName;// 影院名称
	public String recommendMinPrice;// 最小价格
	public String recommendCinemaId;// 影院id
	/**
	 * Set only from the recommended cinema, not from the top-level "id".
	 */
	public String movieId;// 电影id
	public String hasGroupOn;
	public String bookingDate;

	public static Film parser(JSONObject json) {
		// Logs the whole input object at info level on every call.
		Log.i("devlog", json.toString());
		Film film = new Film();
		try {
			film.id = json.optString("id");
			film.name = json.optString("name");
			film.comment = json.optString("comment");
			film.grade = json.optString("grade");
			film.starring = json.optString("starring");
			film.pic = json.optString("pic");
			film.type = json.optString("type");
			film.booking = json.optString("booking");
			film.bookingTime = json.optString("bookingtime");
			film.playCount = json.optString("playcount");
			film.isPreview = json.optString("ispreview");
			film.bookingDate = json.optString("bookingdate");
			film.like = json.optString("like");
			film.isMyLike = json.optString("ismylike");
			film.scenes = json.optString("scenes");
			film.mtime = json.optString("mtime");
			JSONArray cineJsonArray = json.optJSONArray("cine");
			// Only the first cinema is used. When "cine" is missing, optJSONArray returns null and
			// length throws; the catch leaves the recommendation fields null, while the plain
			// fields above are already filled.
			if (cineJsonArray.length() != 0) {
				film.recommendCinema = RecommendCinema
						.parser(cineJsonArray.getJSONObject(0));
				film.recommendCinemaName = film.recommendCinema.name;
				film.recommendMinPrice = film.recommendCinema.minprice;
				film.recommendCinemaId = film.recommendCinema.cinemanid;
				film.movieId = film.recommendCinema.movieid;
				film.hasGroupOn = film.recommendCinema.hasGroupOn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return film;
	}
}
