/*
 * Click handler for a sort option in CinemaTicketFragment's filter popup that maps the chosen
 * label to the orderBy request value.
 */
package com.talravo.movie.cinema;

import android.view.View;

class SortClickListener implements View.OnClickListener {
	final CinemaTicketFragment.FilterAdapter adapter;

	SortClickListener(CinemaTicketFragment.FilterAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The tag holds the index in adapter.options; picking the option already chosen only dismisses
	 * the popup.
	 */
	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();

		if (!adapter.fragment.selectedOrder.equals(adapter.options.get(index))) {
			adapter.fragment.selectedOrder = adapter.options.get(index);
			adapter.fragment.orderText.setText(adapter.fragment.selectedOrder + "  ");

			adapter.fragment.orderTopText.setText(adapter.fragment.selectedOrder + "  ");
			// orderBy becomes "pos" for one label and "price" for every other. Paging then
			// restarts at 0 with dataPending set and a location request through the fragment's
			// listener.
			if (adapter.fragment.selectedOrder.equals("")) {
				adapter.fragment.orderBy = "pos";
			} else
				adapter.fragment.orderBy = "price";
			adapter.fragment.pageIndex = 0;
			adapter.fragment.dataPending = true;
			adapter.fragment.locationHelper.requestLocation(adapter.fragment.locationListener);
		}

		if (adapter.fragment.popupWindow != null)
			adapter.fragment.popupWindow.dismiss();
	}
}
