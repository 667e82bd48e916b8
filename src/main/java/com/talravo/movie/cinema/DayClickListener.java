/*
 * Click handler for a day entry in CinemaTicketFragment's filter popup.
 */
package com.talravo.movie.cinema;

import android.view.View;

class DayClickListener implements View.OnClickListener {
	final CinemaTicketFragment.FilterAdapter adapter;

	DayClickListener(CinemaTicketFragment.FilterAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The clicked view's tag is its index in adapter.days. A different day updates the fragment's
	 * day fields and both labels, resets pageIndex to 0, sets dataPending and requests location
	 * with the fragment's listener. The popup closes either way, so tapping the current day only
	 * closes it.
	 */
	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();

		if (!adapter.fragment.dayValue.equals(adapter.days.get(index).day)) {

			adapter.fragment.dayValue = adapter.days.get(index).day;
			adapter.fragment.selectedDay = adapter.days.get(index).dayTag;
			adapter.fragment.cinemaDetailDay = adapter.days.get(index).cinemaDetailDay;

			adapter.fragment.timeText.setText(adapter.fragment.dayValue + "  ");
			adapter.fragment.dateTopText.setText(adapter.fragment.dayValue + "  ");
			adapter.fragment.pageIndex = 0;
			adapter.fragment.dataPending = true;
			adapter.fragment.locationHelper.requestLocation(adapter.fragment.locationListener);
		}

		if (adapter.fragment.popupWindow != null)
			adapter.fragment.popupWindow.dismiss();

	}
}
