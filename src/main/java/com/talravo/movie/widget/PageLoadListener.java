package com.talravo.movie.widget;

/**
 * A paged list's side of LoadMoreScrollListener: load a page, say whether a load is running, and
 * hear the list's scroll Y (px) and first visible position. The screens give these calls different
 * names, so each name is declared here and hands on to the next one: LoadMoreScrollListener calls
 * the first name of each chain and reaches the one a screen overrides.
 */
public interface PageLoadListener {

    default void loadData(int page) { onLoadMore(page); }
    default void onLoadMore(int page) { onPageLoad(page); }
    default void onPageLoad(int page) { onLoadPage(page); }
    default void onLoadPage(int page) { onPageChanged(page); }
    default void onPageChanged(int page) { onRefresh(page); }
    default void onRefresh(int page) { onCityChanged(page); }
    default void onCityChanged(int page) { reloadFromPage(page); }
    default void reloadFromPage(int page) { }

    default boolean isLoading() { return isDataPending(); }
    default boolean isDataPending() { return hasMore(); }
    default boolean hasMore() { return isLoadable(); }
    default boolean isLoadable() { return false; }

    default void onScroll(float y) { onScrollOffset(y); }
    default void onScrollOffset(float y) { onScrollChanged(y); }
    default void onScrollChanged(float y) { onScrollDistance(y); }
    default void onScrollDistance(float y) { onFloatScroll(y); }
    default void onFloatScroll(float y) { onScrollProgress(y); }
    default void onScrollProgress(float y) { }

    default void setScrollState(int first) { onScrollStateChanged(first); }
    default void onScrollStateChanged(int first) { onScrollChanged(first); }
    default void onScrollChanged(int first) { onScrollIdle(first); }
    default void onScrollIdle(int first) { }
}
