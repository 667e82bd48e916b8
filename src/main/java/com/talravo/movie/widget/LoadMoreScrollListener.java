/*
 * Remembers row heights as rows come into view, so that it can estimate the list's pixel scroll
 * offset. It asks for the next page whenever the last row is visible. page counts the pages asked
 * for, and each request increments it before calling onLoadMore, so setPage sets the number that
 * the next increment starts from.
 */
package com.talravo.movie.widget;

import android.util.SparseIntArray;
import android.widget.AbsListView;

/**
 * Asks its PageLoadListener for the next page when the list shows its last row, unless a load is
 * running or the screen said there is no more. It also reports the list's scroll Y and first
 * visible position, and hands the raw callbacks to a ListViewScrollListener.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    private final PageLoadListener listener;
    /**
     * Row height by adapter position, as it was the last time that row was on screen.
     */
    private final SparseIntArray heights = new SparseIntArray();
    private ListViewScrollListener callback;
    private int page;
    private boolean noMore;
    private float scrollY;

    public LoadMoreScrollListener(PageLoadListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** true once the last page has come; false when the list starts again. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setScrollCallback(ListViewScrollListener callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (callback != null) {
            callback.onScrollStateChanged(view, scrollState);
        }
        // Reports the offset worked out by the last onScroll, not a new measurement.
        if (scrollState == SCROLL_STATE_IDLE && listener instanceof LoadMoreListener) {
            ((LoadMoreListener) listener).onScrollEnd(scrollY);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        if (callback != null) {
            callback.onScroll(view, first, visibleCount, totalCount);
        }
        // An empty list, or one not yet laid out, has no first child to measure, so nothing is
        // reported.
        if (visibleCount == 0 || view.getChildCount() == 0) {
            return;
        }
        // Rows above the first visible one count with the height they had when last seen.
        for (int i = 0; i < view.getChildCount(); i++) {
            heights.put(first + i, view.getChildAt(i).getHeight());
        }
        // For example, with first = 2, a top of -40 and rows 0 and 1 remembered at 100 px each, y
        // comes to 240.
        float y = -view.getChildAt(0).getTop();
        for (int i = 0; i < first; i++) {
            // A row that was never seen reads as 0, so jumping straight past rows gives too small
            // a y.
            y += heights.get(i);
        }
        scrollY = y;
        listener.onScrollChanged(first);
        listener.onScrollOffset(y);
        // If isLoading is still false after onLoadMore returns, the next onScroll with the last
        // row visible increments page and asks again.
        if (first + visibleCount >= totalCount && !noMore && !listener.isLoading()) {
            // Pre-increment, so after setPage(1) the first request is for page 2.
            listener.onLoadMore(++page);
        }
    }
}
