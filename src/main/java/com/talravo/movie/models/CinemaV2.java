/*
 * Parses one cinema entry of a list response. It takes the id from either of two keys, turns the
 * raw distance into a display string with a unit, and collects the ticket-seller icon URLs. Any
 * exception is caught and the partly filled object is returned.
 */
package com.talravo.movie.models;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaV2 {

    public String price;// 价格
    public String length;// 距离
    public String hasGroupOn;// 是否有团购
    public String name; // 影院名
    public String address;// 影院地址
    public String cinemaId;// 影院id
    public String channelTitle;// 售票方发行平台
    public ArrayList<String> channelIcons = new ArrayList<String>();// 售票方icon图片

    public static CinemaV2 parser(JSONObject jo) {
        CinemaV2 cinemaV2 = new CinemaV2();
        try {
            // "id" wins when both keys exist; with neither, cinemaId stays null.
            if (jo.has("id")) {
                cinemaV2.cinemaId = jo.optString("id");
            } else if (jo.has("cinemaid")) {
                cinemaV2.cinemaId = jo.optString("cinemaid");
            }

            cinemaV2.name = jo.optString("name");
            cinemaV2.address = jo.optString("address");
            cinemaV2.length = jo.optString("length");

            // This counts characters, not the value: four or more characters are shown in
            // kilometres, shorter ones in metres.
            if (cinemaV2.length.length() >= 4) {
                Float distance = new Float(0);

                try {
                    distance = Float.valueOf(cinemaV2.length);
                    // Example: "1500" gives 1.5, formatted as "1.50 km". The ".00" pattern has no
                    // integer digit, so "500.0" gives ".50 km".
                    distance = distance / 1000;

                    DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

                    cinemaV2.length = decimalFormat.format(distance) + " km";

                } catch (Exception e) {
                    // 非数字时保留原始距离文本
                }

            } else {
                Float distance = new Float(0);

                try {
                    // Example: "800" becomes the Float 800.0, shown as "800.0 m". An empty length
                    // fails to parse and stays "".
                    distance = Float.valueOf(cinemaV2.length);
                    cinemaV2.length = distance + " m";

                } catch (Exception e) {
                    // 非数字时保留原始距离文本
                }
            }
            cinemaV2.price = jo.optString("price");
            cinemaV2.hasGroupOn = jo.optString("hasgroupon");
            cinemaV2.channelTitle = jo.optString("channeltitle");

            JSONArray icon = jo.optJSONArray("channelicon");
            // When "channelicon" is missing, icon is null and the call throws; the catch leaves
            // channelIcons empty, and every other field is already set.
            for (int i = 0; i < icon.length(); i++) {
                cinemaV2.channelIcons.add(icon.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cinemaV2;
    }
}
