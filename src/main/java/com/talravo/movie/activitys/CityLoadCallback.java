/*
 * Handles a location update for MovieActivity by looking up the located city and storing it as the
 * app-wide current city. Once the activity has non-zero map coordinates, it replays each queued
 * notify id through updateFragmentsLocation.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.MyApplication;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.util.LocationListenerCallback;

class CityLoadCallback implements LocationListenerCallback
{
    final MovieActivity activity;

    CityLoadCallback(MovieActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onLocationUpdated()
    {
        int i = 0;
        CityItem city = CityDao.getCityByName((activity.myLocationCity.replace("", "")));
        if (city != null)
        {
        	MyApplication.cityName = city.cityname;
        	MyApplication.cityId = city.cityid;
        }
        if (activity.mapLongitude != 0 && activity.mapLatitude != 0)
        {
            // i stays 0, so the loop runs until notifyIds is empty, and each pass takes the oldest
            // id first.
            while (i < activity.notifyIds.size())
            {
                activity.pendingLocationAction = activity.notifyIds.get(0);
                activity.notifyIds.remove(0);
                activity.updateFragmentsLocation();
            }
        }
    }
}
