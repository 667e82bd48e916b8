/*
 * Runnable that writes the current time under "city_db", then inserts each CityItem in the movie
 * activity's cityList. A null or empty list writes nothing, not even the timestamp.
 */
package com.talravo.movie.activitys;

class CityDbSaveTask implements Runnable{

	final MovieActivity activity;
	
	CityDbSaveTask(MovieActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
        if (activity.cityList != null && activity.cityList.size() > 0) {
            com.talravo.movie.util.PrefsUtil.putLong("city_db", System.currentTimeMillis());
            for (int i = 0; i < activity.cityList.size(); i++) {
                com.talravo.movie.db.CityDao.insertCity(activity.cityList.get(i));
            }
        }
	}
	
}
