/*
 * Handles touch events before the ListView does, to drag a row sideways and draw its buttons in
 * the space it uncovers. A gesture takes one of three paths: it is consumed whole when it begins
 * while a menu is open, tracked as a swipe once a leftward move passes the touch slop, or passed
 * on unchanged to the list. Only one row is shifted at a time.
 */
package com.talravo.movie.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show the buttons a SwipeMenuCreator gives them. A swipe past
 * half the menu leaves it open; a tap on a button reports it and closes the row, a tap elsewhere
 * only closes it. Positions are those of the adapter's data, headers left out.
 */
public class SwipeMenuListView extends ListView {

    public interface SwipeMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface SwipeMenuStateListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final int touchSlop;
    private SwipeMenuCreator creator;
    private SwipeMenuItemClickListener clickListener;
    private SwipeMenuStateListener swipeListener;
    private SwipeMenu menu;
    private View row;
    /**
     * pressed is the open menu's button under the last down event, or -1; position is the row's
     * data position.
     */
    private int position, menuWidth, pressed;
    /**
     * swiping means a drag is in progress; open means the row rests shifted by menuWidth; eating
     * means the current gesture began while open and is consumed whole.
     */
    private boolean swiping, open, eating;
    private float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(SwipeMenuItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnSwipeListener(SwipeMenuStateListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dx = ev.getX() - downX;
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            eating = open;
            // A gesture that starts while a menu is open never reaches the list, so it cannot
            // scroll or click a row; a down event outside the buttons closes the menu at once.
            if (open) {
                pressed = menuIndex(ev);
                if (pressed < 0) {
                    close();
                }
                return true;
            }
        } else if (eating) {
            // A button counts only when down and up fall on the same one. close runs before the
            // listener, so the row is back at rest when the listener acts.
            if (action == MotionEvent.ACTION_UP && pressed >= 0 && pressed == menuIndex(ev)) {
                SwipeMenu shown = menu;
                close();
                if (clickListener != null) {
                    clickListener.onMenuItemClick(position, shown, pressed);
                }
            }
            return true;
        } else if (swiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The offset is clamped to -menuWidth..0: with menuWidth 300, dx -500 gives -300
                // and dx 40 gives 0, so rows only move left.
                row.setTranslationX(Math.max(-menuWidth, Math.min(0, dx)));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                // A row dragged past half snaps open: with menuWidth 300, an offset of -160 opens
                // to -300, and -100 goes back to 0.
                open = row.getTranslationX() < -menuWidth / 2;
                row.setTranslationX(open ? -menuWidth : 0);
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(position);
                }
            }
            invalidate();
            return true;
        } else if (action == MotionEvent.ACTION_MOVE && creator != null && -dx > touchSlop
                && -dx > Math.abs(ev.getY() - downY) && startSwipe()) {
            // A swipe starts once the leftward move passes the touch slop and is larger than the
            // vertical move. The list gets a cancel event so its pending press, scroll or long
            // press on the row ends.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean startSwipe() {
        int p = pointToPosition((int) downX, (int) downY);
        // Headers are subtracted from the position; a point on no row (-1), a header or a footer
        // starts no swipe.
        int data = p - getHeaderViewsCount();
        if (p < 0 || data < 0 || data >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        menu = new SwipeMenu(getAdapter().getItemViewType(p));
        creator.createMenu(menu);
        menuWidth = 0;
        for (SwipeMenuItem item : menu.items) {
            menuWidth += item.width;
        }
        row = getChildAt(p - getFirstVisiblePosition());
        position = data;
        // A menu with a total width of zero starts no swipe, so the gesture goes on to the list.
        swiping = menuWidth > 0;
        if (swiping && swipeListener != null) {
            swipeListener.onSwipeStart(position);
        }
        return swiping;
    }

    /** The index of the open menu's button under the touch, or -1. */
    private int menuIndex(MotionEvent ev) {
        if (ev.getY() < row.getTop() || ev.getY() > row.getBottom()) {
            return -1;
        }
        // Buttons are right-aligned: with a row right edge of 1080 and widths 150 and 150, x 800
        // is button 0, x 950 is button 1 and x 700 is none.
        int left = row.getRight() - menuWidth;
        for (int i = 0; i < menu.items.size(); i++) {
            int width = menu.items.get(i).width;
            if (ev.getX() >= left && ev.getX() < left + width) {
                return i;
            }
            left += width;
        }
        return -1;
    }

    private void close() {
        row.setTranslationX(0);
        open = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (row != null && row.getTranslationX() < 0) {
            // Icons are drawn after the rows, starting from the row's shifted right edge, so a
            // drag reveals them gradually.
            int left = (int) (row.getRight() + row.getTranslationX());
            for (SwipeMenuItem item : menu.items) {
                if (item.icon != null) {
                    item.icon.setBounds(left, row.getTop(), left + item.width, row.getBottom());
                    item.icon.draw(canvas);
                }
                left += item.width;
            }
        }
    }
}
