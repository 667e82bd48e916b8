/*
 * Lets the app fill each row's SwipeMenu with its buttons when a swipe starts.
 */
package com.talravo.movie.swipe;

/** Fills the menu that a SwipeMenuListView row shows when it is swiped aside. */
public interface SwipeMenuCreator {

    void createMenu(SwipeMenu menu);
}
