/*
 * Splits the home movie response into up to three featured movies and the ordinary list. Three
 * empty placeholders hold slots 0, 1 and 2 for the hot, upcoming and lowest-price picks. A
 * matching "recommend" value replaces its slot, and unfilled slots are removed at the end.
 */
package com.talravo.movie.models;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMovieTotal {
	public ArrayList<MainMovie> list = new ArrayList<MainMovie>();
	/**
	 * After parsing it holds only the filled slots, in hot, upcoming, low order.
	 */
	public ArrayList<MainMovie> recommendMovieList = new ArrayList<MainMovie>();

	public static MainMovieTotal parser(String json) {
		boolean hotFlag = false;
		boolean planFlag = false;
		boolean minPriceFlag = false;
		MainMovieTotal mainMovieTotal = new MainMovieTotal();
		// 推荐位占位
		MainMovie recommendMovieHot = new MainMovie();// 热播
		MainMovie recommendMovieCome = new MainMovie(); // 待映
		MainMovie recommendMovieLow = new MainMovie(); // 低价
		mainMovieTotal.recommendMovieList.add(recommendMovieHot);
		mainMovieTotal.recommendMovieList.add(recommendMovieCome);
		mainMovieTotal.recommendMovieList.add(recommendMovieLow);
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.optJSONArray("moviess");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				JSONObject jsonObject = ja.getJSONObject(i);

				// A second item with the same tag replaces the first one in its slot.
				if (jsonObject.optString("recommend").equals("hotmovieid")) {
					MainMovie mainMovie = MainMovie.parser(jsonObject);
					mainMovieTotal.recommendMovieList.remove(0);
					mainMovieTotal.recommendMovieList.add(0, mainMovie);
					hotFlag = true;
				} else if (jsonObject.optString("recommend").equals(
						"planmovieid")) {
					final MainMovie mainMovie = MainMovie.parser(jsonObject);
					mainMovieTotal.recommendMovieList.remove(1);
					mainMovieTotal.recommendMovieList.add(1, mainMovie);
					planFlag = true;
				} else if (jsonObject.optString("recommend").equals(
						"minpricemovieid")) {
					final MainMovie mainMovie = MainMovie.parser(jsonObject);
					mainMovieTotal.recommendMovieList.remove(2);
					mainMovieTotal.recommendMovieList.add(2, mainMovie);
					minPriceFlag = true;
				}

				else if (TextUtils.isEmpty(jsonObject.optString("recommend"))) {
					mainMovieTotal.list.add(MainMovie.parser(jsonObject));
				}
			}
			// 去掉未填充的占位，从后往前删以免下标错位
			if (minPriceFlag == false) {
				mainMovieTotal.recommendMovieList.remove(2);

			}
			if (planFlag == false) {
				mainMovieTotal.recommendMovieList.remove(1);

			}
			if (hotFlag == false) {
				mainMovieTotal.recommendMovieList.remove(0);

			}

		} catch (JSONException e) {
			// If the text is not a JSON object, the three empty placeholders are still in the list
			// when it is returned.
			e.printStackTrace();
		}
		return mainMovieTotal;
	}
}
