/*
 * Clips every draw of the image to a rounded rectangle of the current size, rebuilding the one
 * reused path in onDraw; a radius of 0 gives square corners.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/** An ImageView whose picture is clipped to rounded corners. */
public class RoundedImageView extends ImageView {

    private final Path path = new Path();
    private float radius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw cuts the picture, while the background that View.draw
        // paints earlier is not clipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
