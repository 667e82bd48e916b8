/*
 * Holds a bullet comment's fixed start values and its moving position. DanmakuView sets x and y
 * when it places the item in a row and lowers x every frame; subclasses supply the size and the
 * drawing.
 */
package com.talravo.movie.widget.openDanmaku;

import android.graphics.Canvas;

/** One bullet comment: DanmakuView puts it in a row and moves it from right to left. */
public abstract class DanmakuBase {

    final int startX, startY;
    /**
     * Multiplies the view's base speed for this item.
     */
    final float speedFactor;
    float x;
    int y;

    protected DanmakuBase(int startX, int startY, float speedFactor) {
        this.startX = startX;
        this.startY = startY;
        this.speedFactor = speedFactor;
    }

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the item with its left edge at x and its top at y. */
    abstract void draw(Canvas canvas);
}
