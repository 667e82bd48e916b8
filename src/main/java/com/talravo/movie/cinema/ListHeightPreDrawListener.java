/*
 * One-shot pre-draw listener that sizes the list footer from the measured heights. When the list
 * is taller than its scrollable content minus the footer, the footer text is hidden and the footer
 * is stretched to fill the gap. Otherwise the end-of-list text shows at wrap-content height. It
 * then refreshes the adapter and unregisters itself.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

class ListHeightPreDrawListener implements
		ViewTreeObserver.OnPreDrawListener {

	final MainFragment fragment;

	ListHeightPreDrawListener(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public boolean onPreDraw() {
		if (fragment.listView.getHeight() > fragment.getListScrollHeight()
				- fragment.footerView.getHeight()) {
			fragment.footerText
					.setVisibility(View.INVISIBLE);
			// Space left below the content: a 1000-pixel list with 800 pixels of content leaves
			// 200, so a 60-pixel footer becomes 270 tall.
			int gap = fragment.listView.getHeight()
					- fragment.getListScrollHeight();
			AbsListView.LayoutParams footerParams = (AbsListView.LayoutParams) fragment.footerView
					.getLayoutParams();
			// Layout params are null until the footer is attached to the list; in that case only
			// the text visibility changes.
			if (footerParams != null) {
				footerParams.height = gap + 10
						+ fragment.footerView.getHeight();
				fragment.footerView.setLayoutParams(footerParams);
			}
		} else {
			AbsListView.LayoutParams footerParams = (AbsListView.LayoutParams) fragment.footerView
					.getLayoutParams();
			fragment.footerText
					.setVisibility(View.VISIBLE);
			fragment.footerText.setText("别闹~加载完毕啦");
			if (footerParams != null) {
				footerParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
				fragment.footerView.setLayoutParams(footerParams);
			}
		}
		if (fragment.cinemaAdapter != null) {
			fragment.cinemaAdapter.notifyDataSetChanged();
		}
		fragment.listView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning false cancels this draw pass, so the next frame is drawn with the new footer
		// height.
		return false;
	}
}
