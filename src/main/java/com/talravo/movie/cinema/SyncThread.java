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
			boolean flag = fragment.isDataPending;
			if (flag) {
				fragment.messageHandler.postDelayed(fragment.autoScrollThread, 10L);
			} else {
				int i = fragment.count;
				int j = fragment.selectedIndex;
				// count is updated before sending, so the next run sees no change and does not
				// send again.
				if (i != j) {
					int k = fragment.selectedIndex;
					fragment.count = k;
					int l = fragment.selectedIndex;
					fragment.cancelMovieMessages();
					fragment.sendMovieChangedDelayed(l);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return;
	}
}
