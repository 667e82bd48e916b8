/*
 * Updates the seat page whenever the seat view's selection changes. It records the selection,
 * flags whether any chosen seat leaves a single gap, and fills the price panel with seat names,
 * the total and the per-seat breakdown. It also joins the chosen ticket ids into ticketId. It
 * shows a toast when the seat view reports its maximum, and copies the auto-select mode into
 * firstLoad.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.models.MovieSeatResult;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.SeatView;

import java.util.ArrayList;
import java.util.List;

class SeatSelectionListener implements SeatView.SeatSelectListener {

    final MovieSelectSeatActivity activity;

    SeatSelectionListener(MovieSelectSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeatsChanged(ArrayList<MovieSeatResult> selectSeats, List<Integer> selectSeatsDisplayCoordinateYs, List<Integer> allSeatsDisplayCoordinateYs) {
        activity.selectedSeats = selectSeats;
        // The loop stops at the first seat that isSafeSeat rejects and sets hasSingleGap; if every
        // seat passes, the flag ends false. With no seats selected, the loop does not run and
        // hasSingleGap keeps its previous value.
        for (int i = 0; i < selectSeatsDisplayCoordinateYs.size(); i++) {
            if (!activity.seatView.isSafeSeat(selectSeatsDisplayCoordinateYs.get(i), allSeatsDisplayCoordinateYs)) {
                activity.hasSingleGap = true;
                break;
            } else {
                activity.hasSingleGap = false;
            }
        }

        // An empty selection only hides the panel; the grid and ticketId keep their last values.
        if (selectSeats.size() > 0) {
            activity.priceListContainer.setVisibility(View.VISIBLE);
            MovieSelectSeatActivity.SeatNameAdapter adapter = activity.new SeatNameAdapter();
            adapter.setSeats(selectSeats);
            activity.selectedSeatGrid.setAdapter(adapter);
            if (activity.seatInfo != null && activity.seatInfo.price != null) {
                // The total is the trimmed per-seat price times the seat count, for example 35.5 *
                // 3 = 106.5. A non-numeric price makes parseDouble throw NumberFormatException.
                double price = Double.parseDouble(activity.seatInfo.price.trim()) * selectSeats.size();
                String content = String.format("", price);
                activity.selectedMoneyText.setText(content);
                // Shows the breakdown as price*count, for example (35.5*3).
                activity.singleMoneyText.setText("(" + activity.seatInfo.price + "*" + selectSeats.size() + ")");
            }
            StringBuffer buffer = new StringBuffer();
            // Joins ticket ids with commas and no trailing comma, for example 11,12,13.
            for (int i = 0; i < selectSeats.size(); i++) {
                if (i == selectSeats.size() - 1)
                    buffer.append(selectSeats.get(i).ticketid);
                else buffer.append(selectSeats.get(i).ticketid).append(",");
            }
            activity.ticketId = buffer.toString();
        } else {
            activity.priceListContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMaxSeatsReached() {
        ToastUtil.show("最多只能选5张");
    }

    @Override
    public void onSeatModeChanged(boolean autoSelect) {
        activity.firstLoad = autoSelect;
    }

}
