/*
 * Turns a seat map response into a flat list of seats, each tagged with the map type read once
 * from the "result" object.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatPicInfo implements Serializable {
	public String name;
	public int status;
	public int columnIndex;
	public String seatId;
	public int loveFlag;
	public int rowIndex;
	public int seatmaptype;
	
	public static ArrayList<SeatPicInfo> parser(String jsonstr){
		ArrayList<SeatPicInfo> list = new ArrayList<SeatPicInfo>();
		try {
			JSONObject obj = new JSONObject(jsonstr);
			// getJSONObject and getJSONArray throw when "result" or "data" is absent, so such
			// input returns an empty list instead of failing.
			obj = obj.getJSONObject("result");
			int seatmaptype = obj.optInt("seatmaptype");
			JSONArray array =  obj.getJSONArray("data");
			int length = array.length();
			for(int i =0;i<length;i++){
				SeatPicInfo spi = new SeatPicInfo();
				// A non-object element throws here and ends the loop, so the list holds only the
				// seats before it; missing numeric keys read as 0.
				JSONObject seatJson = array.getJSONObject(i);
				spi.name = seatJson.optString("name");
				spi.status = seatJson.optInt("status");
				spi.columnIndex = seatJson.optInt("columnIndex");
				spi.seatId = seatJson.optString("seatId");
				spi.loveFlag = seatJson.optInt("loveFlag");
				spi.rowIndex = seatJson.optInt("rowIndex");
				spi.seatmaptype = seatmaptype;
				list.add(spi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
}
