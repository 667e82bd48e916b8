/*
 * Runs the app's bound background service and hands clients one of two binders, chosen by the
 * Intent's action. The downloader is created in onCreate, before any bind is served.
 */
package com.talravo.movie.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, bound by MyApplication for the life of the app. Bound with the
 * download action it hands out the UpdateDownloader that runs the update download.
 */
public class MainService extends Service {

	private static final String ACTION_DOWNLOAD = "_main_service_download_";

	private final IMainService.MainServiceStub binder = new IMainService.MainServiceStub();
	private UpdateDownloader downloader;

	@Override
	public void onCreate() {
		super.onCreate();
		downloader = new UpdateDownloader(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Any other action, or no action at all, gets the plain stub.
		return ACTION_DOWNLOAD.equals(intent.getAction()) ? downloader : binder;
	}
}
