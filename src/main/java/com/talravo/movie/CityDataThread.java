/*
 * Background thread that installs the data files first and then seeds the city list, because the
 * seeding step runs only after installation has finished.
 */
package com.talravo.movie;

import com.talravo.movie.config.DataFileInstaller;

class CityDataThread extends Thread {

    final MyApplication app;

    CityDataThread(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        DataFileInstaller.installDataFiles(MyApplication.appContext);
        app.loadCityList();
    }
}
