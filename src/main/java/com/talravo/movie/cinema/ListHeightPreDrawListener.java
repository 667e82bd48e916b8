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
		// When the content is shorter than the list, the text is hidden and the footer stretched
		// over the gap. For example, list 1000, content 800 and footer 60 give 200 + 10 + 60 =
		// 270.
		if (fragment.listView.getHeight() > fragment.getListScrollHeight()
				- fragment.footerView.getHeight()) {
			fragment.footerText
					.setVisibility(View.INVISIBLE);
			int i = fragment.listView.getHeight()
					- fragment.getListScrollHeight();
			AbsListView.LayoutParams layoutparams1 = (AbsListView.LayoutParams) fragment.footerView
					.getLayoutParams();
			if (layoutparams1 != null) {
				layoutparams1.height = i + 10
						+ fragment.footerView.getHeight();
				fragment.footerView.setLayoutParams(layoutparams1);
			}
		} else {
			AbsListView.LayoutParams layoutparams = (AbsListView.LayoutParams) fragment.footerView
					.getLayoutParams();
			fragment.footerText
					.setVisibility(View.VISIBLE);
			fragment.footerText.setText("别闹~加载完毕啦");
			if (layoutparams != null) {
				// -2 is WRAP_CONTENT.
				layoutparams.height = -2;
				fragment.footerView.setLayoutParams(layoutparams);
			}
		}
		if (fragment.cinemaAdapter != null) {
			fragment.cinemaAdapter.notifyDataSetChanged();
		}
		fragment.listView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning false skips this draw, so the next pass uses the new footer height. The
		// listener was removed above, so this runs once.
		return false;
	}
}
