/*
 * Bridges LoadMoreScrollListener to FilmFragment's paging state and its requestPage method.
 */
package com.talravo.movie.cinema;

import android.view.View;

import com.talravo.movie.widget.PageLoadListener;

class FilmLoadListener implements PageLoadListener {
	final FilmFragment owner;

	FilmLoadListener(FilmFragment owner) {
		this.owner = owner;
	}

	/**
	 * Marks a load in flight, shows the footer and requests the page; the fragment's page field
	 * takes the new number unless it is 1.
	 */
	@Override
	public void onLoadMore(int page) {
		owner.canLoad = true;

		owner.footerText.setText("");
		owner.footerView.setVisibility(View.VISIBLE);

		if (page != 1)
			owner.page = page;
		owner.requestPage(page);
	}

	/**
	 * Returns canLoad so the helper waits while a request is outstanding.
	 */
	@Override
	public boolean isLoading() {
		return owner.canLoad;
	}

	/**
	 * Scroll offset and position changes need no handling here.
	 */
	@Override
	public void onScrollOffset(float y) {
	}

	@Override
	public void onScrollChanged(int first) {
	}
}
