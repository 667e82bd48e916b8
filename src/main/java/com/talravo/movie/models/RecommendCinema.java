package com.talravo.movie.models;

import android.util.Log;

import org.json.JSONObject;

public class RecommendCinema {
	public static String minprice;
	public static String cinemanid;
	public static String branchname;
	public static String name;
	public static String movieid;
	public static String hasGroupOn;
	/**
	 * Every call writes into the shared static fields, so the last cinema parsed wins.
	 */
	public static RecommendCinema parser(JSONObject obj){
		// This logs the whole object, and throws if obj is null.
		Log.i("wzx","recommendCinema:"+obj.toString());
		RecommendCinema item = new RecommendCinema();
		item.minprice = obj.optString("minprice");
    	item.cinemanid = obj.optString("cinemanid");
    	item.branchname = obj.optString("branchname");
    	item.name = obj.optString("name");
    	item.movieid = obj.optString("movieid");
    	item.hasGroupOn = obj.optString("hasgroupon");
		return item;
	}
}
