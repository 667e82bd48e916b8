/*
 * Pull-to-refresh callbacks for MainFragment. Whether a pull may start is left to
 * PtrContentChecker.canPullDown. A refresh resets paging and asks the location manager for a new
 * fix; without a location listener the refresh ends at once.
 */
package com.talravo.movie.cinema;

import android.view.View;

import com.talravo.movie.widget.refresh.ptr.PtrContentChecker;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.movie.widget.refresh.ptr.PtrHandler;

/**
 * 下拉刷新处理
 *
 */
class RefreshHandler implements PtrHandler {
	final MainFragment fragment;

	RefreshHandler(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrframelayout, View content,
			View header) {
		return PtrContentChecker.canPullDown(ptrframelayout, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout ptrframelayout) {
			// With no location listener nothing would end the refresh later, so refreshComplete
			// runs right away.
			if (fragment.locationListener != null) {
				fragment.addNotifyId(3);
				// Paging is reset only when cinemaItems exists; the location request is made
				// either way.
				if (fragment.cinemaItems != null) {
					fragment.currentPage = 0;
					fragment.canLoadMore = true;
					fragment.footerText.setText("加载中...");
				}
				fragment.locationManager.requestLocation(fragment.locationListener);
			} else {
				fragment.refreshLayout.refreshComplete();
			}
	}
}
