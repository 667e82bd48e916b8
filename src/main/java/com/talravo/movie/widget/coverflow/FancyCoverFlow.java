/*
 * Styles the covers of a Gallery by each cover's distance from the centre. effect turns that
 * distance into a number from -1 to 1; getChildStaticTransformation uses it for alpha, turn and
 * scale, and drawChild uses it for saturation through a colour-filtered layer. Attributes from the
 * FancyCoverFlow styleable set the starting values, and the setters change them later. The Gallery
 * calls both hooks as it draws each child.
 */
package com.talravo.movie.widget.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.talravo.movie.R;

/**
 * A horizontal gallery of covers. The further a cover is from the centre (up to actionDistance,
 * or half the width), the more it is faded to unselectedAlpha, desaturated to
 * unselectedSaturation, scaled to unselectedScale about scaleDownGravity of its height and turned
 * by up to maxRotation degrees. Selection and item clicks are the Gallery's; the scroll listener
 * hears the selected position while the covers are dragged.
 */
public class FancyCoverFlow extends Gallery {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public static class CoverFlowLayoutParams extends LayoutParams {
        public CoverFlowLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Reused for every child; save and restore keep one child's rotation from carrying over to the
     * next.
     */
    private final Camera camera = new Camera();
    /**
     * Carries the saturation filter for drawChild's layer.
     */
    private final Paint paint = new Paint();
    /**
     * 0 means half the gallery's width is used instead.
     */
    private final int actionDistance;
    private float unselectedAlpha, unselectedSaturation, unselectedScale, scaleDownGravity;
    private int maxRotation;
    private OnItemSelectedListener scrollListener;

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
        unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, 0.3f);
        unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, 0);
        unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, 0.75f);
        maxRotation = a.getInt(R.styleable.FancyCoverFlow_maxRotation, 75);
        scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, 0.5f);
        actionDistance = a.getInt(R.styleable.FancyCoverFlow_actionDistance, 0);
        a.recycle();
    }

    @Override
    public void setUnselectedAlpha(float alpha) {
        unselectedAlpha = alpha;
    }

    public void setUnselectedSaturation(float saturation) {
        unselectedSaturation = saturation;
    }

    public void setUnselectedScale(float scale) {
        unselectedScale = scale;
    }

    public void setMaxRotation(int degrees) {
        maxRotation = degrees;
    }

    public void setScaleDownGravity(float gravity) {
        scaleDownGravity = gravity;
    }

    public void setOnScrollListener(OnItemSelectedListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = super.onScroll(e1, e2, distanceX, distanceY);
        if (scrollListener != null) {
            // Called on every drag step, so the listener may hear the same position many times.
            scrollListener.onItemSelected(getSelectedItemPosition());
        }
        return handled;
    }

    /** -1 (left) to 1 (right): how far the child's centre is from the gallery's. */
    private float effect(View child) {
        // Example: a width of 1000 with no actionDistance gives 500. A child from 650 to 850 has
        // its centre 250 right of the gallery's centre, so its effect is 0.5.
        float distance = actionDistance > 0 ? actionDistance : getWidth() / 2f;
        float offset = child.getLeft() + child.getWidth() / 2f - getWidth() / 2f;
        // A zero width before layout gives no effect rather than a division by zero.
        return distance == 0 ? 0 : Math.max(-1, Math.min(1, offset / distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effect(child), far = Math.abs(effect);
        // The Transformation is reused between children, so old values are cleared first.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Example: effect 0.5 and unselectedAlpha 0.3 give 1 - 0.5 * 0.7 = 0.65.
        t.setAlpha(1 - far * (1 - unselectedAlpha));
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            // Example: at effect 0.5 with maxRotation 75 the cover turns -37.5 degrees; its mirror
            // on the left turns the other way.
            camera.rotateY(-effect * maxRotation);
            camera.getMatrix(matrix);
            camera.restore();
            // The camera turns about the origin, so the matrix first moves the child's centre
            // there and then moves it back.
            matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
            matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        }
        // Example: unselectedScale 0.75 at effect 0.5 gives 0.875. The pivot is the horizontal
        // centre and scaleDownGravity of the height, so a gravity of 1 keeps the bottom edge
        // fixed.
        float scale = 1 - far * (1 - unselectedScale);
        matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float far = Math.abs(effect(child));
        // At full saturation, or for the centred cover, the filter would change nothing, so no
        // layer is made.
        if (unselectedSaturation >= 1 || far == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        ColorMatrix colors = new ColorMatrix();
        // Saturation 0 is grey. Example: effect 0.5 and unselectedSaturation 0 give 0.5.
        colors.setSaturation(1 - far * (1 - unselectedSaturation));
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        // The child draws into an offscreen layer, and the paint's filter applies when
        // restoreToCount composes that layer back.
        int saved = canvas.saveLayer(null, paint);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }
}
