/*
 * Loads more news when the list asks for another page: it sets pageLoading, shows an empty footer
 * and requests that page. isLoading reports pageLoading back, so the list can see that a load is
 * already underway.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.widget.PageLoadListener;

class NewsListListener implements PageLoadListener {
    final NewsCenterActivity activity;

    NewsListListener(NewsCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int page) {
        // For page 1, activity.page is left unchanged, but requestNews still receives 1.
        if (page != 1)
            activity.page = page;
        activity.pageLoading = true;
        activity.footerText.setText("");
        activity.footerView.setVisibility(View.VISIBLE);
        activity.requestNews(0, page);
    }

    @Override
    public void onScrollChanged(int first) {
    }

    @Override
    public void onScrollOffset(float y) {
    }

    @Override
    public boolean isLoading() {
        return activity.pageLoading;
    }
}
