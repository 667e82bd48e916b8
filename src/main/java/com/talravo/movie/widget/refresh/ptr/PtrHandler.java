package com.talravo.movie.widget.refresh.ptr;

import android.view.View;

/**
 * Asked by PtrFrameLayout whether a pull may start, and told when the refresh begins. The screens
 * name the check checkCanDoRefresh or checkCanRefresh; the frame asks checkCanDoRefresh, which
 * hands on to checkCanRefresh.
 */
public interface PtrHandler {

    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkCanRefresh(frame, content, header);
    }

    default boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrContentChecker.checkContent(frame, content, header);
    }

    void onRefreshBegin(PtrFrameLayout frame);
}
