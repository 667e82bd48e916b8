/*
 * Splash thread. It clears the version text, sleeps three seconds, then starts MovieActivity and
 * finishes the splash screen. An interrupt during the sleep skips both steps and only prints the
 * stack trace.
 */
package com.talravo.movie.activitys;

import android.content.Intent;

class SplashThread extends Thread {

	final MainActivity activity;

	SplashThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.versionText.setText("");
			Thread.sleep(3000);
            activity.startActivity(new Intent(activity, MovieActivity.class));
            activity.finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
