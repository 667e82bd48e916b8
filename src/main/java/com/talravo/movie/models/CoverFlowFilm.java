/*
 * Maps one element of a cinema's "movies" array to the poster, name, grade, lowest price and
 * seller shown for that film. Every field is read with optString, so a missing key gives an empty
 * string rather than null.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

public class CoverFlowFilm {// 根据影院信息查询电影信息----查询出值包括海报，名，评分，分别对应如下

    public String movieId;
    public String movieName;
    public String grade;// 评分
    public String pic;// 海报图片
    public String minPrice;// 最低价
    public String booking;//出票方
    
    /**
     * Never returns null, and each field is read independently of the others.
     */
    public static CoverFlowFilm parser(JSONObject jo) {
        CoverFlowFilm coverFlowFilm = new CoverFlowFilm();
        try {

            coverFlowFilm.movieId = jo.optString("movieid");
            coverFlowFilm.movieName = jo.optString("moviename");
            coverFlowFilm.grade = jo.optString("grade");
            coverFlowFilm.pic = jo.optString("pic");
            coverFlowFilm.minPrice = jo.optString("minprice");
            coverFlowFilm.booking= jo.optString("booking");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverFlowFilm;
    }
}
