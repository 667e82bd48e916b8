/*
 * Selection listener for a FancyCoverFlow that works from the fragment's selectedIndex, not the
 * position argument, to pick one of the cover flow's child views.
 */
package com.talravo.movie.cinema;

import android.view.View;

import com.talravo.movie.widget.coverflow.FancyCoverFlow;

class CoverFlowListener implements FancyCoverFlow.OnItemSelectedListener {
	
	final MainFragment fragment;

	CoverFlowListener(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public void onItemSelected(int position) {
		// Wraps selectedIndex into the child range: selectedIndex 5 with 3 children gives 2. A
		// cover flow with no children makes this divide by zero.
		int index = fragment.selectedIndex % fragment.coverFlow.getChildCount();
		if (fragment.selectedIndex >= 2) {
			View v = fragment.coverFlow.getChildAt(1);
		} else {
			View v = fragment.coverFlow.getChildAt(index);
		}

	}
}
