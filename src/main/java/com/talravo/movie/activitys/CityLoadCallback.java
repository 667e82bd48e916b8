package com.talravo.movie.activitys;

import com.talravo.movie.MyApplication;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.util.LocationListenerCallback;

class CityLoadCallback implements LocationListenerCallback
{
    final MovieActivity activity;

    CityLoadCallback(MovieActivity obj)
    {
        activity = obj;
    }
    
    @Override
    public void onLocationUpdated()
    {
        int i = 0;
        CityItem obj1 = CityDao.getCityByName((activity.myLocationCity.replace("", "")));
        if (obj1 != null)
        {
        	MyApplication.sessionKey = obj1.cityname;
        	MyApplication.lastMessage = obj1.cityid;
        }
        if (activity.mapLongitude != 0 && activity.mapLatitude != 0)
        {
            while (i < activity.notifyIds.size())
            {
                activity.pendingLocationAction = (Integer) activity.notifyIds.get(0);
                activity.notifyIds.remove(0);
                activity.updateFragmentsLocation();
            }
        }
    }
}
