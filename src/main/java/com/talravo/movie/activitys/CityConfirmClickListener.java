/*
 * Confirms the located city. It looks the name up in the city table and, when a row is found,
 * records the city as visited, sets the ISHOME preference to false and returns the CityItem.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.models.CityItem;

class CityConfirmClickListener implements View.OnClickListener {

	final LocationChooseActivity activity;

	CityConfirmClickListener(LocationChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		CityItem city = com.talravo.movie.db.CityDao.getCityByName(activity.locationCity.replace("", ""));
		// If no row matches the name, the tap has no effect at all.
		if (city != null) {
			activity.saveVisitedCity(city.cityname);
			com.talravo.movie.util.PrefsUtil.putBoolean("ISHOME", false);
			activity.returnCity(city);
		}
	}

}
