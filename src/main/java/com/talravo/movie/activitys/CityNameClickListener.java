/*
 * Tap on a recently visited city. It records the name again, sets ISHOME to false and returns the
 * city.
 */
package com.talravo.movie.activitys;

import android.view.View;

class CityNameClickListener implements View.OnClickListener{

	final LocationChooseActivity.VisitedCityAdapter adapter;
	final int position;
	
	CityNameClickListener(LocationChooseActivity.VisitedCityAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
        // visitedCities holds names only.
        String cityName = adapter.activity.visitedCities.get(position);
        adapter.activity.saveVisitedCity(cityName);
        com.talravo.movie.util.PrefsUtil.putBoolean("ISHOME", false);
        // Because only names are stored, the full CityItem is fetched from the database by name
        // before it is returned.
        adapter.activity.returnCity(
        		com.talravo.movie.db.CityDao.getCityByName(
        				adapter.activity.visitedCities.get(position)));
	}

}
