/*
 * On a tap in the cover-flow film list, stores the tapped position and queues a fresh delayed
 * message with flag 1.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.AdapterView;

class CinemaItemClickListener implements AdapterView.OnItemClickListener{

	final CinemaDetailsActivity activity;
	
	CinemaItemClickListener(CinemaDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips taps on the film already selected and on positions past the last film. With an
		// empty list, size minus one is -1, so every tap is skipped.
		if (activity.selectedFilmIndex != position && position <= (activity.coverFlowFilms.size() - 1)) {
			activity.selectedFilmIndex = position;
			activity.removeDelayedMessages();
			activity.sendDelayedMessage(position, 1, view);
		}
	}
	
}
