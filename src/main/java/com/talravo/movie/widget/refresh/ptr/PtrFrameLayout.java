/*
 * Moves a header and the content child together by one offset, driven by touch and by animations.
 * Touches pass to the children until onInterceptTouchEvent sees a move that startDrag accepts.
 * From then on, onTouchEvent turns finger travel into offset through moveTo, and on release it
 * either begins a refresh or animates back to 0. refreshing blocks new drags until refreshComplete
 * animates the header shut. The content must be the first child in the layout.
 */
package com.talravo.movie.widget.refresh.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.talravo.movie.R;
import com.talravo.movie.widget.refresh.header.PtrHeaderView;

/**
 * Pull to refresh: its content (the one child from the layout) is pulled down below a header set
 * in code. Released past the refresh threshold, it keeps the header open and calls the PtrHandler's
 * onRefreshBegin; refreshComplete closes it again.
 */
public class PtrFrameLayout extends ViewGroup {

    /** Told when a touch on the frame starts (false) and when it ends (true). */
    public interface OnRefreshListener {
        void onRefreshEnabledChanged(boolean enabled);
    }

    /**
     * resistance divides finger travel; ratio times the header's height is the refresh threshold.
     */
    private final float resistance, ratio;
    private final int closeDuration, closeHeaderDuration, touchSlop;
    /**
     * keepHeader holds the header open during a refresh. pullToRefresh starts the refresh as soon
     * as the threshold is passed, without waiting for release.
     */
    private final boolean keepHeader, pullToRefresh;
    private View header, content;
    private PtrHandler handler;
    private PtrHeaderView ui;
    private OnRefreshListener touchListener;
    private ValueAnimator animator;
    /**
     * horizontal stays set for the rest of a gesture once that gesture has gone sideways past the
     * slop.
     */
    private boolean refreshing, dragging, horizontal, enabled = true, disableHorizontal;
    /**
     * Pixels the header and content are pushed down; 0 is closed.
     */
    private int offset;
    /**
     * pulled holds the offset as a float, so small moves divided by resistance are not lost to
     * rounding.
     */
    private float downX, downY, lastY, pulled;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFrameLayout);
        resistance = a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance, 1.7f);
        ratio = a.getFloat(R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh, 1.2f);
        closeDuration = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close, 200);
        closeHeaderDuration = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_header, 1000);
        keepHeader = a.getBoolean(R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh, true);
        pullToRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_pull_to_fresh, false);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is whatever the layout put first; a header added later in code comes after
        // it.
        content = getChildAt(0);
    }

    public void setHeaderView(View view) {
        // Only one header at a time: the old one is removed before the new one is added.
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrHeaderView view) {
        ui = view;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMyOnTouchListener(OnRefreshListener listener) {
        touchListener = listener;
    }

    /** Lets the content be pulled (true, the default) or not. */
    public void setPullEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** With true, a gesture that starts sideways (as on a cover flow) never pulls. */
    public void setHorizontalPullDisabled(boolean disable) {
        disableHorizontal = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        // Closes over the longer closeHeaderDuration, starting from wherever the header stands.
        animateTo(0, closeHeaderDuration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against the frame's own specs, so the header keeps its
        // wrap-content height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (header != null) {
            // Both children are placed from offset, so a layout pass in the middle of a pull or
            // refresh keeps the header just above the content.
            header.layout(0, offset - header.getMeasuredHeight(), r - l, offset);
        }
        if (content != null) {
            content.layout(0, offset, r - l, offset + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (touchListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            // Runs before the children see the event: false on the first touch, true when the
            // touch ends or is cancelled.
            touchListener.onRefreshEnabledChanged(action != MotionEvent.ACTION_DOWN);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Each new gesture starts neither dragging nor marked as sideways.
            dragging = horizontal = false;
            return false;
        }
        // Once startDrag accepts a move, returning true takes the rest of the gesture from the
        // children.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that no child took arrives here first, so the down position still has to
                // be recorded.
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    // Example: resistance 1.7 and a finger moving 85 px down add 50 px. Moving up
                    // lowers the offset, but never below 0.
                    pulled = Math.max(0, pulled + (ev.getY() - lastY) / resistance);
                    lastY = ev.getY();
                    moveTo((int) pulled);
                    // beginRefresh clears dragging, and startDrag refuses while refreshing, so any
                    // later moves do nothing.
                    if (pullToRefresh && offset >= threshold()) {
                        beginRefresh();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Example: a 100 px header with ratio 1.2 gives a threshold of 120.
                    if (offset >= threshold()) {
                        beginRefresh();
                    } else {
                        animateTo(0, closeDuration);
                    }
                }
                dragging = false;
                break;
        }
        return true;
    }

    /** A gesture pulls when it goes down, the frame is idle and the handler agrees. */
    private boolean startDrag(MotionEvent ev) {
        // dy is signed, so only a downward gesture can start a pull.
        float dx = Math.abs(ev.getX() - downX), dy = ev.getY() - downY;
        // The |= keeps the flag set for the rest of the gesture, even if the gesture later turns
        // downward.
        horizontal |= disableHorizontal && dx > touchSlop && dx > Math.abs(dy);
        if (horizontal || !enabled || refreshing || dy <= touchSlop || dy <= dx || header == null || handler == null
                || !handler.checkCanDoRefresh(this, content, header)) {
            return false;
        }
        // A running close animation is stopped, and the pull continues from the offset it had
        // reached.
        if (animator != null) {
            animator.cancel();
        }
        dragging = true;
        lastY = ev.getY();
        pulled = offset;
        return true;
    }

    private int threshold() {
        return (int) (header.getHeight() * ratio);
    }

    private void beginRefresh() {
        refreshing = true;
        dragging = false;
        // With keepHeader false, the header closes over closeDuration while the refresh still
        // runs.
        animateTo(keepHeader ? header.getHeight() : 0, closeDuration);
        handler.onRefreshBegin(this);
    }

    private void animateTo(int y, int duration) {
        // Only one animation runs at a time; the new one starts from the current offset.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, y).setDuration(duration);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(int y) {
        // Children are shifted by the difference rather than laid out again; onLayout reaches the
        // same place from offset.
        int delta = y - offset;
        offset = y;
        if (header != null) {
            header.offsetTopAndBottom(delta);
        }
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        if (ui != null) {
            // The threshold is recomputed from the header's height on every move.
            ui.onPositionChange(offset, threshold(), refreshing);
        }
        invalidate();
    }
}
