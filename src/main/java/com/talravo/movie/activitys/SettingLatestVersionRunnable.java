/*
 * Shows the settings screen's "already the latest version" toast when run.
 */
package com.talravo.movie.activitys;

class SettingLatestVersionRunnable implements Runnable {
	final SettingActivity activity;

	SettingLatestVersionRunnable(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showToast("已是最新版本");
	}
}
