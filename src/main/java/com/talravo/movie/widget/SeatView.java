/*
 * Draws a hall's seats as rounded squares on a grid and keeps the list of seats the user has
 * chosen. setMaxRowAndColumn and setSeatList must come first: the grid size feeds both the
 * coordinates and the measured cell size, and setSeatList builds the map from coordinate to list
 * index that taps and the neighbour checks use. A tap goes through onTouchEvent to toggle, which
 * applies the give-back, choosable and limit rules; changed then rebuilds the reports for the
 * listener. chosen holds list indexes, so it is emptied whenever the list is replaced.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.talravo.movie.models.MovieSeatResult;
import com.talravo.movie.models.SeatPicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The seat map of a hall: each seat of the list at its row and column (both from 1), drawn free,
 * sold (status 1), chosen or as a couple seat. A tap on a seat that may be chosen chooses it, at
 * most MAX_SEATS, and a tap on a chosen one gives it back; the listener hears each change on the
 * screen's handler. A seat's coordinate is row * (columns + 1) + column, so seats side by side
 * differ by one. On the own channel the seats setTicket names are taken as well.
 */
public class SeatView extends View {

    public interface SeatSelectListener {
        void onSeatsChanged(ArrayList<MovieSeatResult> selectSeats, List<Integer> selectSeatsDisplayCoordinateYs,
                List<Integer> allSeatsDisplayCoordinateYs);

        void onMaxSeatsReached();

        void onSeatModeChanged(boolean autoSelect);
    }

    static final int MAX_SEATS = 5;
    private static final int FREE = 0xFF8BC34A, SOLD = 0xFFBDBDBD, CHOSEN = 0xFFFF7327, COUPLE = 0xFFF48FB1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps a coordinate to an index in seats; a coordinate with no seat reads as -1 through
     * get(key, -1).
     */
    final SparseIntArray cells = new SparseIntArray();
    /**
     * seatIds from setTicket, compared with each seat's seatId by canChoose.
     */
    private final HashSet<String> taken = new HashSet<>();
    ArrayList<SeatPicInfo> seats = new ArrayList<>();
    /**
     * Indexes into seats in the order they were chosen, which is also the order the listener
     * receives them.
     */
    final ArrayList<Integer> chosen = new ArrayList<>();
    private int rows, columns;
    /**
     * cell is the side of one seat square in px, set by onMeasure; left is the margin that centres
     * the grid horizontally.
     */
    private float cell, left;
    private SeatNumberView numberView;
    private Handler handler;
    private SeatSelectListener listener;

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSeatNumberView(SeatNumberView view) {
        numberView = view;
    }

    public void setOnSeatClickListener(SeatSelectListener listener) {
        this.listener = listener;
    }

    public void setMaxRowAndColumn(int maxRow, int maxColumn) {
        rows = maxRow;
        columns = maxColumn;
        requestLayout();
    }

    public void setSeatList(ArrayList<SeatPicInfo> seats) {
        this.seats = seats;
        // The old indexes mean nothing in the new list, so the choice and the map are rebuilt. A
        // later seat with the same coordinate replaces an earlier one in cells.
        chosen.clear();
        cells.clear();
        for (int i = 0; i < seats.size(); i++) {
            cells.put(coordinate(seats.get(i)), i);
        }
        requestLayout();
        invalidate();
    }

    /** The seats sold or held by others (ticketid is the seat's seatId): they can't be chosen. */
    public void setTicket(ArrayList<MovieSeatResult> result) {
        taken.clear();
        for (MovieSeatResult ticket : result) {
            taken.add(ticket.ticketid);
        }
        invalidate();
    }

    /** Chooses the seats the user holds already. */
    public void setMySelectedSeat(ArrayList<MovieSeatResult> selected) {
        for (MovieSeatResult ticket : selected) {
            for (int i = 0; i < seats.size(); i++) {
                // Matching is by seatId. A seat already chosen is skipped and the limit holds, so
                // any held seat beyond MAX_SEATS is dropped without notice.
                if (ticket.ticketid.equals(seats.get(i).seatId) && !chosen.contains(i) && chosen.size() < MAX_SEATS) {
                    chosen.add(i);
                }
            }
        }
        if (!chosen.isEmpty() && listener != null) {
            // true marks a choice made for the user, unlike toggle, which reports false.
            listener.onSeatModeChanged(true);
            changed();
        }
    }

    public void clearSelectedSeats() {
        chosen.clear();
        changed();
    }

    /**
     * False when the chosen seat at y leaves a single free seat between itself and a taken seat, an
     * aisle or the wall. allYs holds the coordinates of every taken seat, sold, held or chosen.
     */
    public boolean isSafeSeat(Integer y, List<Integer> allYs) {
        // step -1 looks left and +1 looks right. Example with 10 columns: row 2 column 3 is 25; if
        // 24 is a free seat and 23 is taken, a lone seat would be left and the answer is false.
        for (int step = -1; step <= 1; step += 2) {
            if (isFree(y + step, allYs) && !isFree(y + 2 * step, allYs)) {
                return false;
            }
        }
        return true;
    }

    private boolean isFree(int y, List<Integer> takenYs) {
        // The spare column in coordinate never holds a seat, so row ends and gaps in a row read as
        // not free, just like a taken seat.
        return cells.get(y, -1) >= 0 && !takenYs.contains(y);
    }

    int coordinate(SeatPicInfo seat) {
        // Example: with 10 columns, row 2 column 3 gives 2 * 11 + 3 = 25. The +1 keeps the last
        // seat of one row and the first seat of the next from counting as neighbours.
        return seat.rowIndex * (columns + 1) + seat.columnIndex;
    }

    boolean canChoose(SeatPicInfo seat) {
        // Status 1 is sold; seatIds listed by setTicket are held by others.
        return seat.status != 1 && !taken.contains(seat.seatId);
    }

    void onLimit() {
        listener.onMaxSeatsReached();
    }

    void onRefused() {
    }

    /** Tells the listener the chosen seats, on the screen's handler when there is one. */
    void changed() {
        invalidate();
        if (listener == null) {
            return;
        }
        // The lists are built now, so a posted report carries the choice as it stood at this call.
        ArrayList<MovieSeatResult> selected = new ArrayList<>();
        List<Integer> selectedYs = new ArrayList<>(), takenYs = new ArrayList<>();
        for (int i : chosen) {
            MovieSeatResult ticket = new MovieSeatResult();
            ticket.seatname = seats.get(i).name;
            ticket.ticketid = seats.get(i).seatId;
            selected.add(ticket);
            selectedYs.add(coordinate(seats.get(i)));
        }
        for (int i = 0; i < seats.size(); i++) {
            // Sold, held and chosen seats together form the list that isSafeSeat expects.
            if (!canChoose(seats.get(i)) || chosen.contains(i)) {
                takenYs.add(coordinate(seats.get(i)));
            }
        }
        Runnable report = () -> listener.onSeatsChanged(selected, selectedYs, takenYs);
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The hall fits the width, and a bounded height too; a seat is 40dp at most.
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080, 12 columns and density 3 give min(90, 120) = 90 px.
        cell = columns == 0 || rows == 0 ? 0 : Math.min(width / (float) columns, 40 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && rows > 0) {
            // Example: with 8 rows in 600 px the cell shrinks to 75, and left becomes (1080 - 900)
            // / 2 = 90.
            cell = Math.min(cell, height / (float) rows);
        }
        left = (width - cell * columns) / 2;
        if (numberView != null) {
            // The number view gets the row count and the cell size from here.
            numberView.setRows(rows, cell);
        }
        setMeasuredDimension(width, resolveSize((int) (rows * cell), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = cell / 8;
        for (int i = 0; i < seats.size(); i++) {
            SeatPicInfo seat = seats.get(i);
            // Chosen takes precedence over sold or held, which takes precedence over the couple
            // colour.
            paint.setColor(chosen.contains(i) ? CHOSEN : !canChoose(seat) ? SOLD : seat.loveFlag != 0 ? COUPLE : FREE);
            // Row and column start at 1, so seat (1, 1) sits at the grid's top left.
            float x = left + (seat.columnIndex - 1) * cell, y = (seat.rowIndex - 1) * cell;
            canvas.drawRoundRect(x + gap, y + gap, x + cell - gap, y + cell - gap, gap, gap, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a finger counts. Returning true for every event keeps the rest of the
        // gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && cell > 0 && event.getX() >= left) {
            // Reverses onDraw's placement: x = left + 2.5 cells falls in column 3 and y = 0.4
            // cells in row 1, and the resulting coordinate is looked up in cells.
            int index = cells.get((int) (event.getY() / cell + 1) * (columns + 1) + (int) ((event.getX() - left) / cell + 1), -1);
            if (index >= 0) {
                toggle(index);
            }
            performClick();
        }
        return true;
    }

    private void toggle(int index) {
        // A chosen seat can always be given back, even if it has since been sold or held.
        if (chosen.contains(index)) {
            chosen.remove((Integer) index);
        } else if (!canChoose(seats.get(index))) {
            onRefused();
            return;
        } else if (chosen.size() >= MAX_SEATS) {
            onLimit();
            return;
        } else {
            chosen.add(index);
        }
        if (listener != null) {
            // false tells the listener the user is choosing by hand.
            listener.onSeatModeChanged(false);
        }
        changed();
    }
}
