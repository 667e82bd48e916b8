/*
 * Sets the activity's swiping flag to true when a ticket row's swipe starts and to false when it
 * ends. MyTicketsRefreshHandler reads this flag to refuse pull-to-refresh during a swipe.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.swipe.SwipeMenuListView;

class TicketSwipeStateListener implements SwipeMenuListView.SwipeMenuStateListener {
    final MyTicketsActivity activity;

    TicketSwipeStateListener(MyTicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart(int position) {
        // swipe start
        activity.swiping = true;
    }

    @Override
    public void onSwipeEnd(int position) {
        // swipe end
        activity.swiping = false;
    }
}
