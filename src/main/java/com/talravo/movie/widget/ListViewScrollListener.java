/*
 * Lets a screen still get the raw scroll callbacks, passed on before any paging logic runs.
 */
package com.talravo.movie.widget;

import android.widget.AbsListView;

/** The list's own scroll callbacks, handed on by LoadMoreScrollListener.setScrollCallback. */
public interface ListViewScrollListener {

    void onScrollStateChanged(AbsListView view, int scrollState);

    void onScroll(AbsListView view, int first, int visibleCount, int totalCount);
}
