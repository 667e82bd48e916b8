/*
 * Draws one line of text as a bullet comment, with a black shadow behind it. Its size comes from
 * the paint's font metrics, so DanmakuView can space the items in a row using getWidth.
 */
package com.talravo.movie.widget.openDanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A bullet comment of text in the colour resource given, textSizeSp in sp (0 for 14). It starts at
 * startX (or the view's right edge, if that is further), startY below its row's top, and moves
 * speedFactor times the usual speed.
 */
public class DanmakuTextItem extends DanmakuBase {

    private final CharSequence text;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public DanmakuTextItem(Context context, CharSequence text, int startX, int startY, int textColorResId,
            int textSizeSp, float speedFactor) {
        super(startX, startY, speedFactor);
        this.text = text;
        paint.setColor(context.getResources().getColor(textColorResId));
        // Example: a size of 0 or less falls back to 14 sp, which is 42 px at density 3 with the
        // default font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp > 0 ? textSizeSp : 14,
                context.getResources().getDisplayMetrics()));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    @Override
    int getWidth() {
        // Measured on every call; DanmakuView asks for it each frame for each item.
        return (int) paint.measureText(text, 0, text.length());
    }

    @Override
    int getHeight() {
        return (int) (paint.descent() - paint.ascent());
    }

    @Override
    void draw(Canvas canvas) {
        // ascent is negative, so the baseline sits at y - ascent and y stays the top of the text.
        canvas.drawText(text, 0, text.length(), x, y - paint.ascent(), paint);
    }
}
