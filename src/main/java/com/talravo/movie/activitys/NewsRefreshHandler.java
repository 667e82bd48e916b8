/*
 * Pull-to-refresh for the news list. A refresh is blocked while a row is being swiped. A refresh
 * removes the empty header, clears the list and requests news with (0, 0).
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.widget.refresh.ptr.PtrContentChecker;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.movie.widget.refresh.ptr.PtrHandler;

class NewsRefreshHandler implements PtrHandler {
    final NewsCenterActivity activity;

    NewsRefreshHandler(NewsCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // swiping is set by NewsSwipeStateListener during a row's swipe gesture.
        return activity.swiping ? false : PtrContentChecker.canPullDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (activity.emptyHeaderView != null)
            activity.listView.removeHeaderView(activity.emptyHeaderView);
        // With no adapter yet, the refresh is completed at once instead of loading anything.
        if (activity.adapter != null) {
            activity.resetList();
            activity.adapter.notifyDataSetChanged();
            activity.footerView.setVisibility(View.GONE);
            activity.requestNews(0, 0);
        } else activity.refreshLayout.refreshComplete();
    }
}
