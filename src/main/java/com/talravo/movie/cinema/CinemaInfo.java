/*
 * Turns one cinema JSON object into a record of string fields, all read with optString so a
 * missing key never throws.
 */
package com.talravo.movie.cinema;

import org.json.JSONObject;

public class CinemaInfo {
		public String cinemaId;
		public String cinemaName;
		public String cinemaAddress;
		public String length;
		public String price;
		public String hasGroupon;

		/**
		 * Returns null for a null object instead of an empty record, so callers must null-check
		 * the result before reading fields.
		 */
		public static CinemaInfo fromJson(JSONObject jsonobject) {
			CinemaInfo cinemainfo;
			if (jsonobject != null) {
				cinemainfo = new CinemaInfo();
				cinemainfo.cinemaId =  jsonobject.optString("id");
				cinemainfo.cinemaName =  jsonobject.optString("name");
				cinemainfo.cinemaAddress =  jsonobject.optString("address");
				cinemainfo.length =  jsonobject.optString("length");
				cinemainfo.price =  jsonobject.optString("price");
				cinemainfo.hasGroupon =  jsonobject.optString("hasgroupon");
			} else {
				cinemainfo = null;
			}
			return cinemainfo;
		}
	}
