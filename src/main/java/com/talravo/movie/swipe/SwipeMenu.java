/*
 * Holds the buttons built for one swiped row, in order from left to right, together with the
 * adapter view type so a creator can vary them by kind of row.
 */
package com.talravo.movie.swipe;

import java.util.ArrayList;
import java.util.List;

/** The buttons behind one swiped row, for the row's adapter view type. */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();
    private final int viewType;

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
