package com.talravo.movie.cinema;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talravo.movie.activitys.MovieActivity;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final MainFragment fragment;

	LayoutPreDrawListener(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public boolean onPreDraw() {
		// Pushes the title and refresh layouts below the activity's top offset.
		// titleContentAllLayout grows by the same amount, e.g. offset 50 and height 200 give 250.
		if (fragment.getActivity() instanceof MovieActivity) {
			int i = ((MovieActivity) fragment.getActivity()).getTopOffset();
			if (i != 0) {
				RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) fragment.titleAllLayout.getLayoutParams();
				layoutparams.setMargins(0, i, 0, 0);
				fragment.titleAllLayout.setLayoutParams(layoutparams);
				RelativeLayout.LayoutParams layoutparams1 = (RelativeLayout.LayoutParams) fragment.refreshLayout.getLayoutParams();
				layoutparams1.setMargins(0, i, 0, 0);
				fragment.refreshLayout.setLayoutParams(layoutparams1);
				RelativeLayout.LayoutParams layoutparams2 = (RelativeLayout.LayoutParams) fragment.titleContentAllLayout.getLayoutParams();
				int j = i + fragment.titleContentAllLayout.getHeight();
				layoutparams2.height = j;
				fragment.titleContentAllLayout.setLayoutParams(layoutparams2);
			} else {
				RelativeLayout.LayoutParams layoutparams3 = (RelativeLayout.LayoutParams) fragment.refreshLayout.getLayoutParams();
				layoutparams3.setMargins(0, i, 0, 0);
				fragment.refreshLayout.setLayoutParams(layoutparams3);
			}
		}
		RelativeLayout.LayoutParams layoutparams4 = (RelativeLayout.LayoutParams) fragment.movieNameView.getLayoutParams();
		// Keeps the movie name between the menu (plus 100 px) and the back button.
		int k = 100 + fragment.menuLayout.getWidth();
		int l = fragment.backLayout.getWidth();
		layoutparams4.setMargins(k, 0, l, 0);
		fragment.movieNameView.setLayoutParams(layoutparams4);
		// Runs only once. The height above adds to the current height, so running on every frame
		// would keep growing it.
		fragment.coverFlowAllLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
