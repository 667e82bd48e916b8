package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.widget.PageLoadListener;

class NewsListListener implements PageLoadListener {
    final NewsCenterActivity activity;

    NewsListListener(NewsCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page) {
        if (page != 1)
            activity.page = page;
        activity.pageLoading = true;
        activity.footerText.setText("");
        activity.footerView.setVisibility(View.VISIBLE);
        activity.requestNews(0, page);
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrollProgress(float progress) {
    }

    @Override
    public boolean isLoading() {
        return activity.pageLoading;
    }
}
