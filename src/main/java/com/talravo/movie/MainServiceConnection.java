/*
 * Receives the result of MyApplication's bindService call. It stores the binder, wrapped by the
 * stub's asInterface, in the app's mainService field. Disconnection leaves that field unchanged.
 */
package com.talravo.movie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talravo.movie.service.IMainService;

class MainServiceConnection implements ServiceConnection {

    final MyApplication app;

    MainServiceConnection(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        app.mainService = IMainService.MainServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
