/*
 * Pull-to-refresh handler for FilmFragment that works on the fragment's package-private paging
 * fields.
 */
package com.talravo.movie.cinema;

import android.view.View;

import com.talravo.movie.widget.refresh.ptr.PtrContentChecker;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.movie.widget.refresh.ptr.PtrHandler;

class FilmRefreshHandler implements PtrHandler {
	final FilmFragment owner;

	FilmRefreshHandler(FilmFragment owner) {
		this.owner = owner;

	}

	/**
	 * A pull is allowed only when PtrContentChecker says the content can be pulled down.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrContentChecker.canPullDown(frame, content, header);
	}

	/**
	 * When films exist, paging restarts at 0 and canLoad blocks load-more during the refresh. The
	 * parent is then asked to refresh with code 4 and the footer is hidden. Without a parent
	 * callback the refresh completes at once.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (owner.loader != null) {
			if (owner.films != null) {
				owner.page = 0;
				owner.canLoad = true;
				owner.scrollHelper.setPage(owner.page);
				owner.footerText.setText("");
			}
			owner.loader.requestRefresh(4);
			owner.footerView.setVisibility(View.GONE);
		} else
			owner.refreshLayout.refreshComplete();
	}
}
