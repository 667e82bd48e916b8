/*
 * Clears the highlight on the area, date and order filter tabs and hides the predict image when
 * the fragment's filter popup is dismissed.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.widget.PopupWindow;

class FilterDismissListener implements PopupWindow.OnDismissListener {
	final CinemaTicketFragment owner;

	FilterDismissListener(CinemaTicketFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		// Skips the reset when the popup is showing again by the time the callback runs, so the
		// newly opened tab keeps its highlight.
		if (!owner.popupWindow.isShowing()) {
			owner.predictImage.setVisibility(View.GONE);
			owner.areaTopText.setSelected(false);
			owner.dateTopText.setSelected(false);
			owner.orderTopText.setSelected(false);

			owner.areaArrow.setSelected(false);
			owner.dateArrow.setSelected(false);
			owner.distanceArrow.setSelected(false);
		}
	}
}
