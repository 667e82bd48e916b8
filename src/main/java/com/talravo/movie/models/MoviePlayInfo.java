/*
 * Describes one showing: its times, hall, price, whether tickets can be bought, and the sellers
 * offering it, each seller parsed by DiffChannels.parser. Any exception ends parsing, and the
 * object is returned with what was read so far.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**影院里相关的信息*/
public class MoviePlayInfo implements Serializable {

	public String dataType;
	public String playTime;// 开始时间2014-12-27 12:30
	public String endTime;// 结束时间2014-12-27 13:30
	public String price;// 最低价

	public String ticket;// 0:不可以买票,1:可以买票
	public String hallName;// 影厅名称
	public String hallType;

	public String movieId;// 影片Id
	public String cinemaId;// 影院Id

	public ArrayList<DiffChannels> diffChannelses;// 售票方
	public String channelLabel;// 该影院所拥有的渠道

	/**
	 * The parser never sets it, so it stays the empty string from the constructor unless callers
	 * assign it.
	 */
	public String seatLeft;// 座位剩余数，分时购票的才有。其余为空串
	public String extid;

	public MoviePlayInfo() {
		diffChannelses = new ArrayList<DiffChannels>();
		seatLeft = "";

	}

	public static MoviePlayInfo parser(JSONObject json) {
		MoviePlayInfo playInfo = new MoviePlayInfo();
		try {
			playInfo.dataType = json.optString("datatype");
			playInfo.playTime = json.optString("playtime");
			playInfo.endTime = json.optString("endtime");
			playInfo.price = json.optString("price");
			playInfo.hallName = json.optString("hallname");
			playInfo.hallType = json.optString("halltype");
			playInfo.movieId = json.optString("movieid");
			playInfo.cinemaId = json.optString("cinemanid");
			playInfo.ticket = json.optString("ticket");
			playInfo.channelLabel = json.optString("channellabel");
			// "diffchannels" is required: when it is missing, getJSONArray throws, the seller list
			// stays empty and extid is not read, though the fields above are set.
			JSONArray ja = json.getJSONArray("diffchannels");
			int size = ja.length();
			for (int i = 0; i < size; i++) {
				playInfo.diffChannelses.add(DiffChannels.parser(ja
						.getJSONObject(i)));
			}
			
			playInfo.extid = json.optString("extid");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playInfo;
	}
}
