package com.talravo.movie.activitys;

import android.view.View;
import android.widget.AdapterView;

/**
 * Same flow as the tap listener, but for selection changes; the message it queues carries flag 0
 * instead of 1.
 */
class CinemaItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final CinemaDetailsActivity activity;
	
	CinemaItemSelectedListener(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The same guard as for taps applies. removeDelayedMessages runs before the new message is
		// sent, so the old and new messages are not both queued here.
		if (activity.selectedFilmIndex != position && position <= (activity.coverFlowFilms.size() - 1)) {
			activity.selectedFilmIndex = position;
			activity.removeDelayedMessages();
			activity.sendDelayedMessage(position, 0, view);
		}
	}

	/**
	 * Clearing the selection leaves selectedFilmIndex at its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		//nothing to do
	}
	
}
