/*
 * Handler that opens one of CinemaTicketFragment's three filter popups in response to posted
 * messages.
 */
package com.talravo.movie.cinema;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FilterTabHandler extends Handler {
	final CinemaTicketFragment owner;

	FilterTabHandler(CinemaTicketFragment owner) {
		this.owner = owner;
	}

	/**
	 * Codes 998, 999 and 1000 select the area, date and order tabs in turn. Each shows
	 * predictImage, marks that tab's text and arrow selected, and calls showFilterPopup with 1, 2
	 * or 3. Other codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 998:
			owner.predictImage.setVisibility(View.VISIBLE);
			owner.areaTopText.setSelected(true);
			owner.areaArrow.setSelected(true);
			owner.showFilterPopup(1, 1);
			break;
		case 999:
			owner.predictImage.setVisibility(View.VISIBLE);
			owner.dateTopText.setSelected(true);
			owner.dateArrow.setSelected(true);
			owner.showFilterPopup(2, 1);
			break;
		case 1000:
			owner.predictImage.setVisibility(View.VISIBLE);
			owner.orderTopText.setSelected(true);
			owner.distanceArrow.setSelected(true);
			owner.showFilterPopup(3, 1);
			break;
		}
	}
}
