/*
 * Click handler for a region entry in CinemaTicketFragment's filter popup.
 */
package com.talravo.movie.cinema;

import android.view.View;

class RegionClickListener implements View.OnClickListener {
	final CinemaTicketFragment.FilterAdapter adapter;

	RegionClickListener(CinemaTicketFragment.FilterAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The tag holds the row's index in adapter.regions. A new region updates regionName and both
	 * area labels, resets pageIndex to 0, sets dataPending and requests location with the
	 * fragment's listener. A repeated choice only closes the popup.
	 */
	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();

		if (!adapter.fragment.regionName.equals(adapter.regions.get(index).regionname)) {
			adapter.fragment.regionName = adapter.regions.get(index).regionname;
			adapter.fragment.areaText.setText(adapter.fragment.regionName + "  ");

			adapter.fragment.areaTopText.setText(adapter.fragment.regionName + "  ");
			adapter.fragment.pageIndex = 0;
			adapter.fragment.dataPending = true;
			adapter.fragment.locationHelper.requestLocation(adapter.fragment.locationListener);
		}

		if (adapter.fragment.popupWindow != null)
			adapter.fragment.popupWindow.dismiss();
	}
}
