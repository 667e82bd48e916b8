/*
 * Shows the clear button on any text change and hides it once the search box is empty.
 */
package com.talravo.movie.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every change, deletions included, and attaches a new
		// SearchClearClickListener each time; afterTextChanged then hides the button when the
		// length reaches 0.
		activity.clearButton.setVisibility(View.VISIBLE);
		activity.clearButton
				.setOnClickListener(new SearchClearClickListener(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.searchEdit.length() == 0) {
			activity.clearButton.setVisibility(View.GONE);
		}
	}
}
