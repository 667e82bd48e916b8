/*
 * Handles a tap on a search history row. It reads the text of the row's first child, passes it to
 * the SearchActivity's setSearchText and then runs a search with it.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.activitys.SearchActivity;

class HistoryItemClickListener implements android.view.View.OnClickListener {
	final SearchHistoryFragment owner;

	HistoryItemClickListener(SearchHistoryFragment fragment) {
        owner = fragment;
    }

	@Override
    public void onClick(View v) {
        // Expects the clicked view to be the row LinearLayout with the TextView as child 0, and
        // the host to be a SearchActivity; otherwise the casts fail.
        LinearLayout historyLinearLayout = (LinearLayout) v;
		TextView historyTextView = (TextView) historyLinearLayout.getChildAt(0);
		((SearchActivity) owner.getActivity()).setSearchText(historyTextView.getText().toString());
		((SearchActivity)owner.getActivity()).search(historyTextView.getText().toString());
    }
}
