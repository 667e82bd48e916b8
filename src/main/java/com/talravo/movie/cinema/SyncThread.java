package com.talravo.movie.cinema;

/**
 * 同步线程 延时更新界面数据
 *
 */
class SyncThread extends Thread {
	final MainFragment fragment;

	SyncThread(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public void run() {
		try {
			// While a touch is down, check again in 10 ms instead of moving the selection.
			if (fragment.isTouching) {
				fragment.handler.postDelayed(fragment.autoScrollThread, 10L);
			} else {
				// syncedIndex is updated before sending, so the next run sees no change and does not
				// send again.
				if (fragment.syncedIndex != fragment.selectedIndex) {
					fragment.syncedIndex = fragment.selectedIndex;
					fragment.cancelMovieMessages();
					fragment.sendMovieChangedDelayed(fragment.selectedIndex);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return;
	}
}
