/*
 * Shows the search box's cursor again when the view this listener is attached to is clicked.
 */
package com.talravo.movie.activitys;

import android.view.View;

class SearchFocusClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchFocusClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setCursorVisible(true);
	}
}
