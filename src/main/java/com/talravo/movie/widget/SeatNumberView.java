/*
 * Draws the numbers 1 to rows down one column, each centred in its own band of rowHeight, and
 * sizes itself to fit that column. setRows must be given the seat map's own row height to keep the
 * numbers in line with the seats.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.view.View;

/** The row numbers beside a seat map, one per row at the map's row height. */
public class SeatNumberView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rows;
    private float rowHeight;

    public SeatNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The text size is half the row height; requestLayout is needed because the measured size
     * depends on rows and rowHeight.
     */
    void setRows(int rows, float rowHeight) {
        this.rows = rows;
        this.rowHeight = rowHeight;
        paint.setTextSize(rowHeight / 2);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is at least 24 dp, or one row height if that is larger, and height is rows times
        // rowHeight, so 10 rows of 60 px need 600; the parent's spec can override both.
        setMeasuredDimension(resolveSize((int) Math.max(rowHeight, 24 * getResources().getDisplayMetrics().density),
                widthMeasureSpec), resolveSize((int) (rows * rowHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int row = 1; row <= rows; row++) {
            // Subtracting half of ascent plus descent centres each number on its band's middle;
            // row 1 at a row height of 40 centres on y = 20.
            canvas.drawText(String.valueOf(row), getWidth() / 2f, (row - 0.5f) * rowHeight - (paint.ascent()
                    + paint.descent()) / 2, paint);
        }
    }
}
