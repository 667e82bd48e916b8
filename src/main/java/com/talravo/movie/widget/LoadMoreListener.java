package com.talravo.movie.widget;

/** Told the list's scroll Y (px) when it stops scrolling; screens name it onScrolled or onScrollEnd. */
public interface LoadMoreListener {

    default void onScrolled(float y) { onScrollEnd(y); }
    default void onScrollEnd(float y) { }
}
