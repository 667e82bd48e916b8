/*
 * Grid tap that records the city's name as visited, then returns the CityItem from the adapter's
 * cities list.
 */
package com.talravo.movie.activitys;

import android.view.View;

class CityItemClickListener implements View.OnClickListener{

	final LocationChooseActivity.CityGridAdapter adapter;
	final int position;
	
	CityItemClickListener(LocationChooseActivity.CityGridAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// position is fixed when the listener is built. If cities is reordered or shrunk
		// afterwards, the index can point at another city or past the end.
		String cityName = adapter.cities.get(position).cityname;
		adapter.activity.saveVisitedCity(cityName);
		adapter.activity.returnCity(adapter.cities.get(position));
	}
	
}
