/*
 * Builds a push notification record from JSON, either from raw text or from an already parsed
 * object, copying ten string fields by key. Both parsers return a new item on every call and never
 * return null. A missing key yields an empty string, while a parse failure leaves the fields unset
 * as null.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifyItem implements Serializable{
	public String content;
	public String title;
	public String level;	
	public String type;
	public String movieId;
	public String url;
	public String notifyId;
	public String pushTime;
	public String notifyTitle;
	public String orderId;
	
	/**
	 * Keys are all lowercase, so "movieid" fills movieId and "pushtime" fills pushTime; input "{}"
	 * gives ten empty strings.
	 */
	public static PushNotifyItem parser(String json){
		PushNotifyItem notifyitem=new PushNotifyItem();
		try{
			JSONObject jsonobj=new JSONObject(json);
			notifyitem.content=jsonobj.optString("content");
			notifyitem.title=jsonobj.optString("title");
			notifyitem.level=jsonobj.optString("level");
			notifyitem.type=jsonobj.optString("type");
			notifyitem.movieId=jsonobj.optString("movieid");
			notifyitem.url=jsonobj.optString("url");
			notifyitem.notifyId=jsonobj.optString("notifyid");
			notifyitem.pushTime=jsonobj.optString("pushtime");
			notifyitem.notifyTitle=jsonobj.optString("notifytitle");
			notifyitem.orderId=jsonobj.optString("orderid");
		} catch(JSONException e){
			// Malformed text fails at the constructor before any field is set, so every field
			// stays null.
			e.printStackTrace();
		}

		return notifyitem;
	}
	
	public static PushNotifyItem parser(JSONObject item){
		PushNotifyItem notifyitem = new PushNotifyItem();
		try{
			notifyitem.content=item.optString("content");
			notifyitem.title=item.optString("title");
			notifyitem.level=item.optString("level");
			notifyitem.level=item.optString("level");
			notifyitem.type=item.optString("type");
			notifyitem.movieId=item.optString("movieid");
			notifyitem.url=item.optString("url");
			notifyitem.notifyId=item.optString("notifyid");
			notifyitem.pushTime=item.optString("pushtime");
			notifyitem.notifyTitle=item.optString("notifytitle");
			notifyitem.orderId=item.optString("orderid");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return notifyitem;
	}
}
