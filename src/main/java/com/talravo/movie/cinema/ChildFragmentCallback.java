/*
 * Lets the child film pages ask their host for a refresh by id and report that their data is
 * loaded.
 */
package com.talravo.movie.cinema;

public interface ChildFragmentCallback {
    public void requestRefresh(int notifyId);

    public void onDataReady();
}
