/*
 * Parses a search response into lists of films and cinemas plus an error string, handing each
 * array element to Film.parser or CinemaV2.parser.
 */
package com.talravo.movie.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTotal implements Serializable {
	public ArrayList<Film> films=new ArrayList<Film>();
	public ArrayList<CinemaV2> cinemas= new ArrayList<CinemaV2>();
	public String error;
	
	public static SearchTotal parser(String contents){
		SearchTotal searchtotal=new SearchTotal();
		try{
			JSONObject jsonobj=new JSONObject(contents);
			JSONArray filmobjs=jsonobj.optJSONArray("movies");
			// The null check sits in the loop condition, so a missing or non-array "movies" key
			// leaves films empty rather than throwing.
			for(int i=0;filmobjs!=null && i<filmobjs.length();i++){
				Film film=Film.parser(filmobjs.optJSONObject(i));
				searchtotal.films.add(film);
			}
			
			JSONArray cinemaobjs=jsonobj.optJSONArray("cinemas");
			for(int i=0;cinemaobjs!=null && i<cinemaobjs.length();i++){
				CinemaV2 cinema=CinemaV2.parser(cinemaobjs.optJSONObject(i));
				searchtotal.cinemas.add(cinema);
			}
			searchtotal.error=jsonobj.optString("error");
			
			
		}catch(JSONException e){
			// On malformed text both lists stay empty and error stays null.
			e.printStackTrace();
		}
		
		return searchtotal;
	}

}
