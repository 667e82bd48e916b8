package com.talravo.movie.widget;

import android.widget.AbsListView;

/** The list's own scroll callbacks, handed on by LoadMoreScrollListener.setScrollCallback. */
public interface ListViewScrollListener {

    void onScrollStateChanged(AbsListView view, int scrollState);

    default void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        onScrolled(view, first, visibleCount, totalCount);
    }

    default void onScrolled(AbsListView view, int first, int visibleCount, int totalCount) {
    }
}
