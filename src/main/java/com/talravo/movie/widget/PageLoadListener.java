/*
 * On every scroll with a visible row, onScrollChanged and onScrollOffset are called, and isLoading
 * is checked before onLoadMore.
 */
package com.talravo.movie.widget;

/**
 * A paged list's side of LoadMoreScrollListener: load a page, say whether a load is running, and
 * hear the list's scroll Y (px) and first visible position.
 */
public interface PageLoadListener {

    void onLoadMore(int page);

    boolean isLoading();

    void onScrollOffset(float y);

    void onScrollChanged(int first);
}
