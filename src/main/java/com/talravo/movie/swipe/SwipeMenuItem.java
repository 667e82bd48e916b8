/*
 * Describes one swipe-menu button. Its width is added to the menu's total, and its icon is
 * stretched over that width and the row's height.
 */
package com.talravo.movie.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: its width in px and the image that fills it. */
public class SwipeMenuItem {

    private final Context context;
    int width;
    Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }
}
