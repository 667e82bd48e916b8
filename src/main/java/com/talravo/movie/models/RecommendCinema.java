/*
 * Copies six string fields of a recommended cinema from a JSON object after logging the whole
 * object.
 */
package com.talravo.movie.models;

import android.util.Log;

import org.json.JSONObject;

public class RecommendCinema {
	public String minprice;
	public String cinemanid;
	public String branchname;
	public String name;
	public String movieid;
	public String hasGroupOn;
	/**
	 * Every call fills a new object of its own.
	 */
	public static RecommendCinema parser(JSONObject obj){
		// obj must not be null, because toString runs first and nothing is caught; missing keys
		// become empty strings, and "hasgroupon" fills hasGroupOn.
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
