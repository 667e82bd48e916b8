/*
 * Callback pair for the pull-to-refresh layout: a per-pull yes/no check, then a start notice once
 * refreshing begins.
 */
package com.talravo.movie.widget.refresh.ptr;

import android.view.View;

/**
 * Asked by PtrFrameLayout whether a pull may start, and told when the refresh begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
