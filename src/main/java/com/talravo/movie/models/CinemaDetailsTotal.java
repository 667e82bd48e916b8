/*
 * Parses a single cinema's detail response into name, address, phone, collect flag, movie covers,
 * group-buy and second-hand ticket lists, and the split coordinates. The steps run in a fixed
 * order inside one try block. The first exception skips everything after it, and the object is
 * returned with the steps done so far.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaDetailsTotal {// 影院详情信息数据Bean

    // total
    public String longitude;// 影院的经度
    public String latitude;// 影院的纬度
    /**
     * Read with optInt, so 0 when the key is missing or not numeric.
     */
    public int iscollect;// 判断该影院是否已经被收藏过
    public String cinemaName;// 影院的名字
    public String cinemaAddress;// 影院的地址
    public String phone;// 影院的电话
    public String error;// 错误代号
    public ArrayList<GroupBuy> groupBuys = new ArrayList<GroupBuy>();// 团购信息
    /**
     * Created in parser rather than at declaration, so an instance made with the constructor alone
     * has it null.
     */
    public ArrayList<CoverFlowFilm> coverFlowFilms;// 影片封面的组信息
    public ArrayList<SecondhandTicket> secondhandTickets = new ArrayList<SecondhandTicket>();// 二手票信息

    public CinemaDetailsTotal() {

    }

    public static CinemaDetailsTotal parser(String json) {
        CinemaDetailsTotal cinemaDetails = new CinemaDetailsTotal();
        cinemaDetails.coverFlowFilms = new ArrayList<CoverFlowFilm>();
        try {
            JSONObject jo = new JSONObject(json);
            cinemaDetails.error = jo.optString("error");// 错误类型
            cinemaDetails.cinemaAddress = jo.optString("cinemanaddress");// 地址
            cinemaDetails.cinemaName = jo.optString("cinemanname");// 影院名
            cinemaDetails.phone = jo.optString("phone");// 电话
            cinemaDetails.iscollect = jo.optInt("iscollect");// 是否已经收藏

            // Unlike the other arrays, "movies" is required: getJSONArray throws when it is
            // missing, which also skips groupon, secondhand and the position split.
            JSONArray films = jo.getJSONArray("movies");

            for (int i = 0; i < films.length(); i++) {

                cinemaDetails.coverFlowFilms.add(CoverFlowFilm.parser(films
                        .getJSONObject(i)));
            }

            JSONArray coupons = jo.optJSONArray("groupon");

            // The null test inside the loop condition lets a missing "groupon" leave the list
            // empty without throwing.
            for (int i = 0; coupons != null && i < coupons.length(); i++) {

                cinemaDetails.groupBuys.add(GroupBuy.parser(coupons
                        .getJSONObject(i)));
            }

            JSONArray secondTickets = jo.optJSONArray("secondhand");
            for (int i = 0; secondTickets != null && i < secondTickets.length(); i++) {

                cinemaDetails.secondhandTickets.add(SecondhandTicket
                        .parser(secondTickets.getJSONObject(i)));
            }

            String position = jo.optString("pos");// pos由经度和纬度拼接而得

            // Splits at the first comma: "116.40,39.90" gives longitude "116.40" and latitude
            // "39.90". With no comma, indexOf returns -1, substring throws, and both stay null.
            cinemaDetails.longitude = position.substring(0,
                    position.indexOf(","));

            cinemaDetails.latitude = position.substring(
                    position.indexOf(",") + 1, position.length());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cinemaDetails;
    }
}
