/*
 * Passes every horizontal scroll change of this strip, after the normal handling, to the listener
 * field that MovieDayMenuView assigns directly.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The scrolling strip of a MovieDayMenuView; tells the menu's listener where it scrolled to. */
public class DayScrollView extends HorizontalScrollView {

    /**
     * Package-private so that MovieDayMenuView can assign it; while it is null, scroll changes go
     * nowhere.
     */
    MovieDayMenuView.DayMenuListener listener;

    public DayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t);
        }
    }
}
