/*
 * A Runnable that shows a toast on the host MovieActivity saying the app is already the latest
 * version.
 */
package com.talravo.movie.cinema;

import com.talravo.movie.activitys.MovieActivity;

class LatestVersionNotifier implements Runnable {
	final AboutFragment owner;

	LatestVersionNotifier(AboutFragment fragment) {
        owner = fragment;
    }

	@Override
    public void run() {
        ((MovieActivity)owner.getActivity()).showToast("已是最新版本");
    }
}
