/*
 * Passes list scroll events to the FilmFragment's adapter: scroll state changes as they are, and
 * scrolls as the view with its first visible index. Events are dropped while the adapter is null,
 * so this listener can be attached before an adapter exists.
 */
package com.talravo.movie.cinema;

import android.widget.AbsListView;

import com.talravo.movie.widget.ListViewScrollListener;

class ScrollForwarder implements ListViewScrollListener {

        final FilmFragment hitFragment;

        ScrollForwarder(FilmFragment fragment) {
            this.hitFragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (hitFragment.adapter != null) {
                hitFragment.adapter.onScrollStateChanged(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (hitFragment.adapter != null) {
                hitFragment.adapter.onListScrolled(view, firstVisibleItem);
            }
        }
    }
