/*
 * Runs a SearchActivity search with the text of the tapped TextView. Unlike the row listener, it
 * does not call setSearchText first, and the host must be a SearchActivity.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.widget.TextView;

import com.talravo.movie.activitys.SearchActivity;

class HistoryWordClickListener implements android.view.View.OnClickListener {
	final SearchHistoryFragment owner;

	HistoryWordClickListener(SearchHistoryFragment fragment) {
        owner = fragment;
    }

	@Override
    public void onClick(View v) {
        TextView historyTextView=(TextView) v;
		((SearchActivity)owner.getActivity()).search(historyTextView.getText().toString());
    }
}
