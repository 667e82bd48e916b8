/*
 * Parses a user session response (uid, phone, token and similar strings, plus an error field) from
 * raw JSON text.
 */
package com.talravo.movie.models;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
	public String uid;
	public String phone;
	public String integral;
	public String token;
	public String istmpuser;
	public String lastlogin;
	public String error;
	public static UserInfo parser(String contents){
		UserInfo userinfo=new UserInfo();
		try{
			JSONObject jsonobj=new JSONObject(contents);
			userinfo.uid=jsonobj.optString("uid");
			userinfo.phone=jsonobj.optString("phone");
			userinfo.integral=jsonobj.optString("integral");
			userinfo.token=jsonobj.optString("token");
			userinfo.istmpuser=jsonobj.optString("istmpuser");
			userinfo.lastlogin=jsonobj.optString("lastlogin");
			userinfo.error=jsonobj.optString("error");
		} catch(Exception e){
			// Malformed text leaves every field null, while valid text with a missing key gives an
			// empty string, so callers can tell the two cases apart.
			e.printStackTrace();
		}
		return userinfo;
	}
}
