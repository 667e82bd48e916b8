/*
 * Animates bullet comments with a draw loop that keeps itself going. While running, each onDraw
 * moves every item in every row by the elapsed time, drops those fully past the left edge, may
 * launch the head of the waiting queue, and asks for another frame while anything moves or waits.
 * start or show must come first, because onDraw does nothing otherwise.
 */
package com.talravo.movie.widget.openDanmaku;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talravo.movie.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Bullet comments over a poster: waiting items enter from the right, one every pick_interval ms,
 * into the first of max_row rows (between start_Y_offset and end_Y_offset of the height) that has
 * room and fewer than max_running_per_row items, and move left until they leave. Items added as
 * backup come round again once all have passed.
 */
public class DanmakuView extends View {

    private final int maxRows, maxPerRow, pickInterval;
    private final float startOffset, endOffset, speed;
    /**
     * Items not yet on screen; the head is the next to launch.
     */
    private final LinkedList<DanmakuBase> waiting = new LinkedList<>();
    /**
     * Kept after launch, so these items are queued again once the screen empties.
     */
    private final List<DanmakuBase> backup = new ArrayList<>();
    /**
     * One list per row, oldest first, so the last entry is the most recently launched.
     */
    private final List<List<DanmakuBase>> rows = new ArrayList<>();
    private boolean running;
    private long lastPick, lastFrame;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DanmakuView);
        maxRows = a.getInt(R.styleable.DanmakuView_max_row, 4);
        maxPerRow = a.getInt(R.styleable.DanmakuView_max_running_per_row, 2);
        pickInterval = a.getInt(R.styleable.DanmakuView_pick_interval, 1000);
        startOffset = a.getFloat(R.styleable.DanmakuView_start_Y_offset, 0.1f);
        endOffset = a.getFloat(R.styleable.DanmakuView_end_Y_offset, 0.9f);
        a.recycle();
        for (int i = 0; i < maxRows; i++) {
            rows.add(new ArrayList<DanmakuBase>());
        }
        // px per ms: 80dp a second
        speed = 0.08f * getResources().getDisplayMetrics().density;
    }

    /** A new comment goes first in the queue. */
    public void addItem(DanmakuBase item) {
        // addFirst puts the item ahead of everything queued, whereas addItems appends at the end.
        waiting.addFirst(item);
        invalidate();
    }

    public void addItems(List<DanmakuBase> items, boolean backup) {
        waiting.addAll(items);
        if (backup) {
            this.backup.addAll(items);
        }
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        start();
    }

    public void hide() {
        running = false;
        setVisibility(INVISIBLE);
    }

    public void clear() {
        waiting.clear();
        backup.clear();
        for (List<DanmakuBase> row : rows) {
            row.clear();
        }
        invalidate();
    }

    /** Clears and stops until the next start or show. */
    public void reset() {
        clear();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first frame moves nothing, and a gap over 100 ms, as after a pause, counts as 100.
        // Example: density 3 gives a speed of 0.24 px per ms, so a 16 ms frame moves an item at
        // factor 1 by about 3.8 px.
        long elapsed = lastFrame == 0 ? 0 : Math.min(now - lastFrame, 100);
        lastFrame = now;
        boolean moving = false;
        for (List<DanmakuBase> row : rows) {
            for (Iterator<DanmakuBase> it = row.iterator(); it.hasNext(); ) {
                DanmakuBase item = it.next();
                item.x -= speed * item.speedFactor * elapsed;
                // An item is removed only when its right edge has passed 0, so it slides fully
                // off.
                if (item.x + item.getWidth() < 0) {
                    it.remove();
                } else {
                    item.draw(canvas);
                    moving = true;
                }
            }
        }
        if (waiting.isEmpty() && !moving) {
            // Refills only when nothing waits and nothing moves, so a new round of backup items
            // starts after the last one has left.
            waiting.addAll(backup);
        }
        // At most one launch per frame and per pickInterval. When no row has room, the item stays
        // at the head and is tried again next frame.
        if (!waiting.isEmpty() && now - lastPick >= pickInterval && launch(waiting.peek())) {
            waiting.poll();
            lastPick = now;
        }
        if (moving || !waiting.isEmpty()) {
            postInvalidateOnAnimation();
        } else {
            // With nothing left the loop stops; resetting lastFrame keeps the idle time out of the
            // next first move.
            lastFrame = 0;
        }
    }

    /** Puts the item into the first row with room, at the right edge. */
    private boolean launch(DanmakuBase item) {
        // Example: height 400, offsets 0.1 and 0.9 and 4 rows give rows of 80 px, with tops at 40,
        // 120, 200 and 280.
        float rowHeight = getHeight() * (endOffset - startOffset) / maxRows;
        for (int i = 0; i < maxRows; i++) {
            List<DanmakuBase> row = rows.get(i);
            DanmakuBase last = row.isEmpty() ? null : row.get(row.size() - 1);
            // A row has room when it holds fewer than maxPerRow items and its newest item's right
            // edge is more than one row height left of the view's right edge.
            if (row.size() < maxPerRow && (last == null || last.x + last.getWidth() < getWidth() - rowHeight)) {
                // At least the right edge, so a reused backup item starts off screen again.
                item.x = Math.max(item.startX, getWidth());
                item.y = (int) (getHeight() * startOffset + i * rowHeight) + item.startY;
                row.add(item);
                return true;
            }
        }
        return false;
    }
}
