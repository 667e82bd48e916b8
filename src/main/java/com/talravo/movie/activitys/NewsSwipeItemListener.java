/*
 * Handles the news row's swipe menu: item 0 stores the row in selectedPosition and calls
 * requestNews(1, 0).
 */
package com.talravo.movie.activitys;

import com.talravo.movie.swipe.SwipeMenu;
import com.talravo.movie.swipe.SwipeMenuListView;

class NewsSwipeItemListener implements SwipeMenuListView.SwipeMenuItemClickListener {
    final NewsCenterActivity activity;

    NewsSwipeItemListener(NewsCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // delete
                activity.selectedPosition = position;
                activity.requestNews(1, 0);
                break;
        }
    }
}
