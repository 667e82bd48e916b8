/*
 * Parses the home-page cinema list response into the paging fields, the page of cinemas via
 * CinemaV2.parser, the collection block, the show days, and the cheapest cinema as a CinemaInfo.
 * Missing arrays are skipped by null checks in the loop conditions, so each part can be absent on
 * its own. Only JSONException is caught; the instance is returned with whatever was filled before
 * it.
 */
package com.talravo.movie.models;

import android.util.Log;

import com.talravo.movie.cinema.CinemaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaTotalV2 {
    public ArrayList<CinemaV2> cinemaV2s;

    public Collection collection;

    public ArrayList<CinemaDays> cinemaDayses;

    /**
     * Stays null unless the "minprice" array holds at least one object.
     */
    public CinemaInfo minPrice;

    public String numberSum; // 一共有多少影院
    public String number; // 返回多少影院
    public String page; // 下一页
    public String step; // 每页多少条
    public String pageNumber; // 第几页
    public String error; // 0成功，1失败

    /**
     * The lists are created here so callers can iterate them even after a failed parse.
     */
    public CinemaTotalV2() {
        cinemaV2s = new ArrayList<CinemaV2>();
        cinemaDayses = new ArrayList<CinemaDays>();
    }

    public static CinemaTotalV2 parser(String json) {
        // Logs the full raw response at info level on every call.
        Log.i("devlog", "首页影院:" + json);
        CinemaTotalV2 cinemaV2Total = new CinemaTotalV2();
        try {
            JSONObject jo = new JSONObject(json);
            // result
            cinemaV2Total.number = jo.optString("number");
            cinemaV2Total.numberSum = jo.optString("numbersum");
            cinemaV2Total.page = jo.optString("page");
            cinemaV2Total.step = jo.optString("step");
            cinemaV2Total.pageNumber = jo.optString("pagenumber");
            cinemaV2Total.error = jo.optString("error");

            // cinemas
            JSONArray cinemaJSONArray = jo.optJSONArray("cinemas");

            // The null check sits in the loop condition, so a missing array leaves the list empty
            // and parsing continues.
            for (int i = 0; cinemaJSONArray != null && i < cinemaJSONArray.length(); i++) {
                cinemaV2Total.cinemaV2s.add(CinemaV2.parser(cinemaJSONArray
                        .getJSONObject(i)));
            }

            // collection
            cinemaV2Total.collection = Collection.parser(jo
                    .optJSONArray("collection"));

            // days
            JSONArray daysJsonArray = jo.optJSONArray("days");
            for (int i = 0; daysJsonArray != null && i < daysJsonArray.length(); i++) {
                // Each "days" element must be an array; getJSONArray throws otherwise, which also
                // skips minprice.
                cinemaV2Total.cinemaDayses.add(CinemaDays
                        .parser(daysJsonArray.getJSONArray(i)));
            }

            // Only the first entry is used. A missing array leaves minPrice null; an empty one makes
            // getJSONObject(0) throw JSONException and leaves it null too. It is parsed last, so the
            // fields above are kept.
            JSONArray minResultJsonArray = jo.optJSONArray("minprice");// 返回影院价格最小的一家影院的信息
            cinemaV2Total.minPrice = CinemaInfo.fromJson(minResultJsonArray == null ? null : minResultJsonArray
                    .getJSONObject(0));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cinemaV2Total;
    }
}
