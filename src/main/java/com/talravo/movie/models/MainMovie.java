/*
 * Maps one element of the home movie list to its id, name, recommend tag, grade, poster, seller,
 * preview flag, comment flag and booking time, all read with optString.
 */
package com.talravo.movie.models;

import android.text.TextUtils;

import org.json.JSONObject;

public class MainMovie {

    public String movieId;
    public String movieName;
    /**
     * MainMovieTotal uses this value to choose the slot for the movie; an empty value makes it a
     * plain list item.
     */
    public String recommend;// 标签
    public String grade;
    public String pic;// 图片url
    public String booking;// 售票方
    public String isPreview;// 是否有预告
    public String comment;// 是否热映
    public String bookingTime;// 开始时间

    public static MainMovie parser(JSONObject json) {
        MainMovie mainMovie = new MainMovie();
        try {
            mainMovie.movieId = json.optString("id");

            mainMovie.recommend = json.optString("recommend");

            mainMovie.movieName = json.optString("name");
            mainMovie.grade = json.optString("grade");
            // optString gives "" for a missing key, so both a missing and an empty grade are shown
            // as "0.0".
            if (TextUtils.isEmpty(mainMovie.grade)) {
                mainMovie.grade = "0.0";
            }
            mainMovie.pic = json.optString("pic");
            mainMovie.booking = json.optString("booking");
            mainMovie.isPreview = json.optString("ispreview");
            mainMovie.comment = json.optString("comment");
            mainMovie.bookingTime = json.optString("bookingtime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainMovie;
    }

}
