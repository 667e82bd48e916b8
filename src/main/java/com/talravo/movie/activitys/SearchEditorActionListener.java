/*
 * Handles the keyboard's search action in the search box: hides the soft keyboard, then either
 * runs the search or shows an empty-input toast.
 */
package com.talravo.movie.activitys;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchActivity activity;

	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is dereferenced directly, so a focused view must exist when search
			// is pressed.
			if (imm.isActive())
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);

			String key = activity.searchEdit.getText().toString();
			if (TextUtils.isEmpty(key)) {
				activity.showToast("输入不能为空");
				handled = true;
			} else {
				activity.search(key);
				handled = true;
			}
		}
		// Returns true only for the search action, whether or not the text was empty, so other
		// editor actions keep their default handling.
		return handled;
	}
}
