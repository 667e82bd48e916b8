/*
 * Parses a movie detail response into flat fields. Text fields are read with optString, which
 * gives "" for a missing key, and error and booking with optInt. Only a JSONException from
 * building the object is caught, and then every field keeps its default.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetail {
	public String movieid;// 电影id
	public String name;// 名称
	public String grade;// 评分
	public String director;// 导演
	public String starring;// 主演
	public String type;// 类型 如，喜剧
	public String area;// 地区
	public String language;// 语言
	public String mtime;// 时长 如：100分钟
	public String info;// 影片介绍
	public String pic;// 图片url
	public String imgs;// 电影剧照的地址
	public String released;// 上映时间 2013-01-02
	/**
	 * optInt gives 0 when the key is missing or not numeric, so a missing error reads the same as
	 * error 0.
	 */
	public int error;// 错误类型
	/**
	 * Numeric, and 0 when missing or not numeric.
	 */
	public int booking;
	public String scenes;

	public static MovieDetail parser(String json) {
		MovieDetail movieDetail = new MovieDetail();
		try {
			JSONObject jo = new JSONObject(json);
			movieDetail.movieid = jo.optString("movieid");
			movieDetail.name = jo.optString("name");
			movieDetail.grade = jo.optString("grade");
			movieDetail.director = jo.optString("director");
			movieDetail.starring = jo.optString("starring");
			movieDetail.type = jo.optString("type");
			movieDetail.area = jo.optString("area");
			movieDetail.language = jo.optString("language");
			movieDetail.mtime = jo.optString("mtime");
			movieDetail.info = jo.optString("info");
			movieDetail.pic = jo.optString("pic");
			movieDetail.imgs = jo.optString("imgs");
			movieDetail.released = jo.optString("released");
			movieDetail.error = jo.optInt("error");
			movieDetail.booking = jo.optInt("booking");
			movieDetail.scenes = jo.optString("scenes");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return movieDetail;
	}
}
