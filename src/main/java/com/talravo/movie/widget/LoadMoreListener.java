/*
 * Only a PageLoadListener that also implements this gets the idle scroll Y.
 */
package com.talravo.movie.widget;

/** Told the list's scroll Y (px) when it stops scrolling. */
public interface LoadMoreListener {

    void onScrollEnd(float y);
}
