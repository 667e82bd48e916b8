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
		FilmTotal filmT = new FilmTotal();
		try {
			JSONObject jo = new JSONObject(json);
			filmT.error = jo.optString("error");

			// Created before the array is read, so a missing "movies" key leaves an empty list.
			// Invalid JSON leaves the list null.
			filmT.movies = new ArrayList<Film>();
			JSONArray ja = jo.getJSONArray("movies");
			for (int i = 0; i < ja.length(); i++) {
				filmT.movies.add(Film.parser(ja.getJSONObject(i)));
			}

			// Read after the loop, so any failure in the loop leaves page null.
			filmT.page = jo.optString("page");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return filmT;
	}}
