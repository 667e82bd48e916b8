package com.talravo.movie.cinema;

import org.json.JSONObject;

public class CinemaInfo {
		public static String cinemaId;
		public static String cinemaName;
		public static String cinemaAddress;
		public static String length;
		public static String price;
		public static String hasGroupon;

		/**
		 * Returns null for null input. Missing keys become empty strings through optString.
		 */
		public static CinemaInfo fromJson(JSONObject jsonobject) {
			CinemaInfo cinemainfo;
			if (jsonobject != null) {
				cinemainfo = new CinemaInfo();
				cinemaId =  jsonobject.optString("id");
				cinemaName =  jsonobject.optString("name");
				cinemaAddress =  jsonobject.optString("address");
				length =  jsonobject.optString("length");
				price =  jsonobject.optString("price");
				hasGroupon =  jsonobject.optString("hasgroupon");
			} else {
				cinemainfo = null;
			}
			return cinemainfo;
		}
	}
