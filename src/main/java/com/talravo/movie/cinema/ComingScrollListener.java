/*
 * Forwards ListView scroll events from the load-more helper to ComingFragment's adapter.
 */
package com.talravo.movie.cinema;

import android.widget.AbsListView;

import com.talravo.movie.widget.ListViewScrollListener;

class ComingScrollListener implements ListViewScrollListener {
	final ComingFragment owner;

	ComingScrollListener(ComingFragment owner) {
		this.owner = owner;
	}

	/**
	 * The adapter exists only after the first page arrives, so scroll events before that are
	 * dropped.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (owner.adapter != null)
			owner.adapter.handleScrollState(scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		if (owner.adapter != null)
			owner.adapter.updateCurrentPosition(view, first);
	}
}
