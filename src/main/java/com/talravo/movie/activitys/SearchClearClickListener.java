/*
 * Clear-button action: empties the search box, resets any result fragment, brings back search
 * history, then reopens the keyboard with a visible cursor.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.talravo.movie.cinema.SearchHistoryFragment;

class SearchClearClickListener implements View.OnClickListener {
	final SearchTextWatcher watcher;

	SearchClearClickListener(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onClick(View v) {
		watcher.activity.searchEdit.setText("");
		if (watcher.activity.resultFragment != null) {
			watcher.activity.resultFragment.reset();
		}
		// The history fragment is created on the first clear. Later clears refresh it and switch
		// to it only when it is hidden, so a visible one is left as it is.
		if (watcher.activity.historyFragment == null) {
			watcher.activity.historyFragment = new SearchHistoryFragment();
			watcher.activity.switchFragment(watcher.activity.historyFragment);
		} else if (watcher.activity.historyFragment.isHidden()) {
			watcher.activity.historyFragment.refreshHistory();
			watcher.activity
					.switchFragment(watcher.activity.historyFragment);
		}
		SearchActivity.ShowKeyboard(watcher.activity.searchEdit);
		watcher.activity.searchEdit.setCursorVisible(true);
	}
}
