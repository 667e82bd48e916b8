/*
 * Parses a movie list response into its error code, the films through Film.parser, and the page
 * value.
 */
package com.talravo.movie.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmTotal {
	public String error;
	public ArrayList<Film> movies;
	public String page;

	public static FilmTotal parser(String json) {
		FilmTotal filmTotal = new FilmTotal();
		try {
			JSONObject jo = new JSONObject(json);
			filmTotal.error = jo.optString("error");

			filmTotal.movies = new ArrayList<Film>();
			// "movies" is required: when it is absent, getJSONArray throws and page is never read.
			// If the text is not a JSON object, movies stays null.
			JSONArray ja = jo.getJSONArray("movies");
			for (int i = 0; i < ja.length(); i++) {
				filmTotal.movies.add(Film.parser(ja.getJSONObject(i)));
			}

			filmTotal.page = jo.optString("page");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return filmTotal;
	}}
