/*
 * Hot-city tap that records the city's name as visited and returns that CityItem.
 */
package com.talravo.movie.activitys;

import android.view.View;

class CityListItemClickListener implements View.OnClickListener{

	final LocationChooseActivity.HotCityAdapter adapter;
	final int position;
	
	CityListItemClickListener(LocationChooseActivity.HotCityAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Reads the activity's hotCities list, not a list kept by the adapter. The captured
		// position must still be a valid index there when the tap happens.
		String cityName = adapter.activity.hotCities.get(position).cityname;
		adapter.activity.saveVisitedCity(cityName);
		adapter.activity.returnCity(adapter.activity.hotCities.get(position));
	}
	
}
