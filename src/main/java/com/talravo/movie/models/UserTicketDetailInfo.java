/*
 * Holds the details of a purchased ticket: movie, cinema, hall, prices, order data and three
 * string lists. Two parsers, one for raw text and one for a parsed JSONObject, run the same steps.
 * They copy the scalar fields with optString, then fill seatname, sms and moviePhotos in that
 * order. Every call returns a fresh instance, so the lists start empty and are only appended to.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTicketDetailInfo implements Serializable {
	public String moviename;
	public String moviepic;
	public String movieplaytime;
	public String cinemaname;
	public String cinemaaddr;
	public String cinemaphone;
	public String cinemapos;
	public String hallname;
	public String halltype;
	/**
	 * Initialized here so a parse that skips or aborts the array step still leaves an empty list,
	 * never null.
	 */
	public ArrayList<String> seatname=new ArrayList<String>();
	public String buytime;
	public String channelname;
	public String channelicon;
	public ArrayList<String> sms=new ArrayList<String>();
	public String sumprice;
	public String price;
	public String number;
	public String orderid;
	public String movieId;
	public String error;
	public ArrayList<String> moviePhotos=new ArrayList<String>();
	public String payorder;
	public String status;
	public String useCoupon;
	public String orderUrl;
	
	
	/**
	 * Input such as {"seatname":["A1","A2"]} gives seatname of size 2, empty sms and moviePhotos,
	 * and empty strings for the scalar fields.
	 */
	public static UserTicketDetailInfo parser(String contents){
		UserTicketDetailInfo userticketinfo=new UserTicketDetailInfo();
		try {
			// If the text is malformed the constructor throws here, so every scalar field stays
			// null and all three lists stay empty.
			JSONObject jsonobj=new JSONObject(contents);
			userticketinfo.moviename=jsonobj.optString("moviename");
			userticketinfo.moviepic=jsonobj.optString("moviepic");
			userticketinfo.movieplaytime=jsonobj.optString("movieplaytime");
			userticketinfo.cinemaname=jsonobj.optString("cinemaname");
			userticketinfo.cinemaaddr=jsonobj.optString("cinemaaddr");
			userticketinfo.cinemaphone=jsonobj.optString("cinemaphone");
			userticketinfo.cinemapos=jsonobj.optString("cinemapos");
			userticketinfo.hallname=jsonobj.optString("hallname");
			userticketinfo.halltype=jsonobj.optString("halltype");
			userticketinfo.buytime=jsonobj.optString("buytime");
			userticketinfo.channelname=jsonobj.optString("channelname");
			userticketinfo.channelicon=jsonobj.optString("channelicon");
			userticketinfo.sumprice=jsonobj.optString("sumprice");
			userticketinfo.price=jsonobj.optString("price");
			userticketinfo.number=jsonobj.optString("number");
			userticketinfo.orderid=jsonobj.optString("orderid");
			userticketinfo.movieId=jsonobj.optString("movieid");
			userticketinfo.error=jsonobj.optString("error");
			userticketinfo.payorder=jsonobj.optString("payorder");
			userticketinfo.status=jsonobj.optString("status");
			userticketinfo.useCoupon=jsonobj.optString("usecoupon");
			userticketinfo.orderUrl=jsonobj.optString("orderurl");
			
			JSONArray seatArray=jsonobj.optJSONArray("seatname");
			if(seatArray!=null){
				for(int i=0;i<seatArray.length();i++){
					// getString can throw JSONException, which jumps to the catch and skips the
					// sms and moviephotos steps; the scalar fields set above are kept.
					userticketinfo.seatname.add(seatArray.getString(i));
				}
			}
			JSONArray smsArray=jsonobj.optJSONArray("sms");
			if(smsArray!=null){
				for(int i=0;i<smsArray.length();i++){
					userticketinfo.sms.add(smsArray.getString(i));
				}
			}
			JSONArray moviephotos = jsonobj.optJSONArray("moviephotos");
			if(moviephotos!=null){
				for(int i=0;i<moviephotos.length();i++){
					// optString does not throw, so a number is coerced to text; for example
					// ["p.jpg", 5] adds "p.jpg" and "5".
					userticketinfo.moviePhotos.add(moviephotos.optString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is never null; after a failure the caller gets whatever was set before the
		// throw.
		return userticketinfo;
	}
	
	/**
	 * jsonobj must not be null, because a null argument throws NullPointerException at the first
	 * optString and only JSONException is caught.
	 */
	public static UserTicketDetailInfo parser(JSONObject jsonobj){
		UserTicketDetailInfo userticketinfo=new UserTicketDetailInfo();
		try {
			userticketinfo.moviename=jsonobj.optString("moviename");
			userticketinfo.moviepic=jsonobj.optString("moviepic");
			userticketinfo.movieplaytime=jsonobj.optString("movieplaytime");
			userticketinfo.cinemaname=jsonobj.optString("cinemaname");
			userticketinfo.cinemaaddr=jsonobj.optString("cinemaaddr");
			userticketinfo.cinemaphone=jsonobj.optString("cinemaphone");
			userticketinfo.cinemapos=jsonobj.optString("cinemapos");
			userticketinfo.hallname=jsonobj.optString("hallname");
			userticketinfo.halltype=jsonobj.optString("halltype");
			userticketinfo.buytime=jsonobj.optString("buytime");
			userticketinfo.channelname=jsonobj.optString("channelname");
			userticketinfo.channelicon=jsonobj.optString("channelicon");
			userticketinfo.sumprice=jsonobj.optString("sumprice");
			userticketinfo.price=jsonobj.optString("price");
			userticketinfo.number=jsonobj.optString("number");
			userticketinfo.orderid=jsonobj.optString("orderid");
			userticketinfo.movieId=jsonobj.optString("movieid");
			userticketinfo.error=jsonobj.optString("error");
			userticketinfo.payorder=jsonobj.optString("payorder");
			userticketinfo.status=jsonobj.optString("status");
			userticketinfo.useCoupon=jsonobj.optString("usecoupon");
			userticketinfo.orderUrl=jsonobj.optString("orderurl");
			
			// From here the steps match the text parser, including the early exit when getString
			// throws.
			JSONArray seatArray=jsonobj.optJSONArray("seatname");
			if(seatArray!=null){
				for(int i=0;i<seatArray.length();i++){
					userticketinfo.seatname.add(seatArray.getString(i));
				}
			}
			JSONArray smsArray=jsonobj.optJSONArray("sms");
			if(smsArray!=null){
				for(int i=0;i<smsArray.length();i++){
					userticketinfo.sms.add(smsArray.getString(i));
				}
			}
			JSONArray moviephotos = jsonobj.optJSONArray("moviephotos");
			if(moviephotos!=null){
				for(int i=0;i<moviephotos.length();i++){
					userticketinfo.moviePhotos.add(moviephotos.optString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userticketinfo;
	}

}
