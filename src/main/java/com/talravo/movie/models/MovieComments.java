/*
 * Maps one comment JSON object onto its fields, reading lowercase keys such as modifytime and
 * linkurl into camel-case fields. rating stays a string, and missing keys give empty strings.
 */
package com.talravo.movie.models;

import org.json.JSONObject;

/**
 * 影片评论
 */
public class MovieComments {
	public String content;
	public String modifyTime;
	public String nickName;
	public String rating; // 满分10
	public String title;
	public String linkUrl;

	public static MovieComments parser(JSONObject jo) {
		MovieComments comment = new MovieComments();
		comment.content = jo.optString("content");
		comment.modifyTime = jo.optString("modifytime");
		comment.nickName = jo.optString("nickname");
		comment.rating = jo.optString("rating");
		comment.title = jo.optString("title");
		comment.linkUrl = jo.optString("linkurl");
		return comment;
	}
}
