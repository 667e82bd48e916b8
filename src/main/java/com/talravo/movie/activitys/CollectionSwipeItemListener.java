/*
 * Handles a tap in the collection list's swipe menu. Item 0 removes the cinema at that row from
 * the local list and sends request 128 with its id to the activity's handler.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.swipe.SwipeMenu;
import com.talravo.movie.swipe.SwipeMenuListView;

class CollectionSwipeItemListener implements SwipeMenuListView.SwipeMenuItemClickListener {
    final MyCollectionActivity activity;

    CollectionSwipeItemListener(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // delete
                activity.lastCinemaId = activity.cinemas.get(position).cinemaId;
                activity.cinemas.remove(position);
                ApiRequest.execute(activity, 128, activity.handler, new Object[]{"cinemaid", activity.lastCinemaId});
                break;
        }
    }
}
