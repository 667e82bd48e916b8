/*
 * Turns downward overscroll from touch into a taller header image, capped at its first height
 * times zoomRatio, and animates the image back to that height when the finger lifts. The first
 * height is captured once, the first time a stretch begins. height() reads the larger of the
 * requested and the laid-out height, because the layout requested by a stretch has not been
 * applied yet.
 */
package com.talravo.movie.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose header image stretches, up to its height times the zoom ratio, when the list is
 * pulled down past its top while the first item is visible; released, the image shrinks back.
 */
public class ParallaxScollListView extends ListView {

    private ImageView image;
    /**
     * At 1, the cap equals the first height, so no stretch happens until setZoomRatio gives a
     * larger value.
     */
    private double zoomRatio = 1;
    /**
     * Changed only through setIsFirstItemVisible, and true until that is called.
     */
    private boolean firstItemVisible = true;
    private int imageHeight;

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRatio(double ratio) {
        zoomRatio = ratio;
    }

    public void setParallaxImageView(ImageView view) {
        image = view;
    }

    public void setIsFirstItemVisible(boolean visible) {
        firstItemVisible = visible;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // deltaY is negative when a drag pulls the content down past the top.
        if (image != null && isTouchEvent && deltaY < 0 && firstItemVisible && image.getHeight() > 0) {
            if (imageHeight == 0) {
                imageHeight = image.getHeight();
            }
            // Half the drag is added: at 300 px, a deltaY of -40 and a ratio of 2, the image grows
            // to 320 and never above 600.
            setImageHeight((int) Math.min(height() - deltaY / 2, imageHeight * zoomRatio));
            // The stretch takes the place of the default overscroll handling, since super is not
            // called.
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only after a stretch does the height exceed the captured one, so a plain tap starts no
        // animation.
        if (image != null && imageHeight > 0 && height() > imageHeight
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Runs for 300 ms from the current height to the captured one, and each frame is
            // applied through the layout params.
            ValueAnimator back = ValueAnimator.ofInt(height(), imageHeight).setDuration(300);
            back.addUpdateListener(a -> setImageHeight((Integer) a.getAnimatedValue()));
            back.start();
        }
        return super.onTouchEvent(ev);
    }

    /** The image's height as last set, which its next layout will give it. */
    private int height() {
        // A params height of -1 or -2 (match or wrap) loses to the measured height, while a height
        // that was just set wins over a layout that is lagging behind.
        return Math.max(image.getLayoutParams().height, image.getHeight());
    }

    private void setImageHeight(int height) {
        image.getLayoutParams().height = height;
        image.requestLayout();
    }
}
