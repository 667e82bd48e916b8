/*
 * Updates the seat-selection screen each time the seat view reports a change. It stores the chosen
 * indexes, resolves them to seats, and either shows the price panel with a fresh adapter and total
 * or hides it. It also toasts when the five-seat limit is hit.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.ThirdSeatView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class ThirdSeatSelectListener implements ThirdSeatView.SeatSelectListener {
	final ThirdMovieSelectSeatActivity activity;

	ThirdSeatSelectListener(ThirdMovieSelectSeatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeatsChanged(List<Integer> seats) {
		// The cast requires the seat view to hand over an ArrayList.
		activity.seatIndexes = (ArrayList<Integer>) seats;
		activity.selectedSeats = ThirdMovieSelectSeatActivity.collectSeats(activity, seats);
		if (seats.size() > 0) {
			activity.priceListContainer
					.setVisibility(View.VISIBLE);
			activity.seatAdapter = activity.new SeatAdapter();
			activity.seatAdapter.updateSeats(activity.selectedSeats);
			// The total is the selected channel's price times the seat count, so 35.5 for 3 seats
			// shows 106.50. Any parse or lookup error leaves both price labels unchanged, but the
			// adapter is still set below.
			try {
				DecimalFormat df = new DecimalFormat(
						".00");
				float price = Float
						.parseFloat(activity.playInfo.diffChannelses
								.get(activity.playIndex).price)
						* activity.selectedSeats.size();
				activity.selectedMoney.setText(df
						.format(price));
				activity.selectedSingleMoney
						.setText(""
                                + activity.playInfo.diffChannelses.get(
										activity.playIndex).price
										+ "*" + activity.selectedSeats.size()
										+ ")");
			} catch (Exception e) {
			}
			activity.selectedContainer
					.setAdapter(activity.seatAdapter);
		} else {
			// An empty selection hides the panel and leaves the previous adapter in place.
			activity.priceListContainer
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSeatLimit() {
		ToastUtil.show("最多只能选5张");
	}

	@Override
	public void onSeatBusy(boolean busy) {
	}
}
