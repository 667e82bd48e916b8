/*
 * Reuses SeatView's grid, drawing and tap handling, but leaves the held-seat list out of the
 * choosable rule and reports to its own, simpler listener. SeatView calls canChoose, onLimit,
 * onRefused and changed, so the overrides here send refusals, the limit and every change of choice
 * to this listener instead.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talravo.movie.models.SeatPicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The seat map of a partner channel: any seat that is not sold may be chosen. The listener hears
 * the coordinates of the chosen seats; getSeat and getSeatIndex turn a coordinate back into the
 * seat and its place in the list.
 */
public class ThirdSeatView extends SeatView {

    public interface SeatSelectListener {
        void onSeatsChanged(List<Integer> seats);

        void onSeatLimit();

        void onSeatBusy(boolean busy);
    }

    /**
     * The overrides below call this listener only, never SeatView's.
     */
    private SeatSelectListener listener;

    public ThirdSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeatClickListener(SeatSelectListener listener) {
        this.listener = listener;
    }

    public SeatPicInfo getSeat(Integer coordinate) {
        return seats.get(getSeatIndex(coordinate));
    }

    public int getSeatIndex(Integer coordinate) {
        // -1 when no seat has that coordinate.
        return cells.get(coordinate, -1);
    }

    /** Forgets the seats, until the next setSeatList. */
    public void reset() {
        setSeatList(new ArrayList<SeatPicInfo>());
    }

    @Override
    boolean canChoose(SeatPicInfo seat) {
        // setTicket's list has no effect here; only status 1 (sold) refuses a seat.
        return seat.status != 1;
    }

    @Override
    void onLimit() {
        listener.onSeatLimit();
    }

    @Override
    void onRefused() {
        listener.onSeatBusy(true);
    }

    @Override
    void changed() {
        invalidate();
        // Only coordinates are sent, in the order chosen; getSeat turns each one back into its
        // seat.
        ArrayList<Integer> coordinates = new ArrayList<>();
        for (int i : chosen) {
            coordinates.add(coordinate(seats.get(i)));
        }
        listener.onSeatsChanged(coordinates);
    }
}
