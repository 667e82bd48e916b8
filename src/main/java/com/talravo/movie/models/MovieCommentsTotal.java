/*
 * Parses a comment list response into the error code, the total count from "totalCount", and each
 * element of "result" through MovieComments.parser, in order.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**评论返回的集合信息*/
public class MovieCommentsTotal {
    /**
     * Read from "totalCount", apart from how many items "result" holds.
     */
    public String commentNum;
    public String error;
    public ArrayList<MovieComments> movieComments = new ArrayList<MovieComments>();

    public static MovieCommentsTotal parser(String json) {
        MovieCommentsTotal allMovieComments = new MovieCommentsTotal();
        try {
            JSONObject jo = new JSONObject(json);
            allMovieComments.error = jo.optString("error"); // 仅返回错误号为0
            allMovieComments.commentNum = jo.optString("totalCount"); // 评论总数
            // "result" is required: getJSONArray throws when it is missing and the list stays
            // empty, while error and commentNum are already set.
            JSONArray results = jo.getJSONArray("result");
            int size = results.length();
            for (int i = 0; i < size; i++) {
                JSONObject result = results.getJSONObject(i);
                MovieComments movieComment = MovieComments.parser(result);
                allMovieComments.movieComments.add(movieComment);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allMovieComments;
    }
}
