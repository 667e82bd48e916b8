/*
 * Maps one ticket JSON object onto its seat name and ticket id strings, empty when the keys are
 * missing.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 一个座位的票：座位名与票号（即座位图的 seatId）
 */
public class MovieSeatResult {
	public String seatname;
	public String ticketid;

	public static MovieSeatResult parser(JSONObject jo) {
		MovieSeatResult seat = new MovieSeatResult();
		seat.seatname = jo.optString("seatname");
		seat.ticketid = jo.optString("ticketid");
		return seat;
	}
}
