/*
 * Handles the delete item of a ticket row's swipe menu. Only tickets whose status is "3" or "-1"
 * are sent for deletion, as request 20 with their order id. Any other status only shows a toast.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.swipe.SwipeMenu;
import com.talravo.movie.swipe.SwipeMenuListView;
import com.talravo.movie.util.ToastUtil;

class TicketSwipeItemListener implements SwipeMenuListView.SwipeMenuItemClickListener {
    final MyTicketsActivity activity;

    TicketSwipeItemListener(MyTicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // delete
                if (!activity.tickets.get(position).status.equals("3") && !activity.tickets.get(position).status.equals("-1")) {
                    ToastUtil.show("");
                } else {
                    ToastUtil.show("");
                    // The row is not removed here. removePosition records it, and the request
                    // result goes to the activity's handler.
                    activity.removePosition = position;
                    ApiRequest.execute(activity, 20, activity.handler, new Object[]{"orderid", activity.tickets.get(position).orderId});
                }
                break;
        }
    }
}
