/*
 * Decides whether a pull may start by asking the content view whether it can still scroll up;
 * canScrollVertically(-1) returning false means it is at its top.
 */
package com.talravo.movie.widget.refresh.ptr;

import android.view.View;

/**
 * Whether the content of a PtrFrameLayout may be pulled down: only when it is scrolled to its top.
 */
public class PtrContentChecker {

    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
