/*
 * Builds the swipe menu for news rows according to view type. Type 0 gets one 90 dp item with the
 * can-delete icon and type 1 one with the no-delete icon; any other type gets none. Either way the
 * single item has index 0, so NewsSwipeItemListener receives index 0 whichever icon was shown.
 */
package com.talravo.movie.activitys;

import com.talravo.movie.R;
import com.talravo.movie.swipe.SwipeMenu;
import com.talravo.movie.swipe.SwipeMenuCreator;
import com.talravo.movie.swipe.SwipeMenuItem;
import com.talravo.movie.util.DensityUtil;

class NewsSwipeCreator implements SwipeMenuCreator {

    final NewsCenterActivity activity;

    NewsSwipeCreator(NewsCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void createMenu(SwipeMenu menu) {
        // There is no default branch, so an unlisted view type leaves the menu empty.
        switch (menu.getViewType()) {
            case 0:
                addDeleteButton(menu);
                break;
            case 1:
                addNoDeleteButton(menu);
                break;
        }
    }

    private void addDeleteButton(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        // set item width
        deleteItem.setWidth(DensityUtil.dpToPx(activity, 90.0F));
        // set a icon
        deleteItem.setIcon(R.mipmap.swipe_can_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * Same width and same single slot as the delete item; only the icon differs.
     */
    private void addNoDeleteButton(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        // set item width
        deleteItem.setWidth(DensityUtil.dpToPx(activity, 90.0F));
        // set a icon
        deleteItem.setIcon(R.mipmap.swipe_no_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

}
