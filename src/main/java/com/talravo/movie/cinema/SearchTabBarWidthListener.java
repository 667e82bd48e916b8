/*
 * A one-shot pre-draw hook that sets the indicator bar to the measured width of the film tab. It
 * then unregisters itself and returns false, so the frame redraws with that width.
 */
package com.talravo.movie.cinema;

import android.widget.RelativeLayout;

class SearchTabBarWidthListener implements android.view.ViewTreeObserver.OnPreDrawListener {
	final SearchResultFragment owner;

	SearchTabBarWidthListener(SearchResultFragment fragment) {
        owner = fragment;
    }

	@Override
    public boolean onPreDraw() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)owner.scrollBar.getLayoutParams();
        layoutParams.width=owner.filmBar.getWidth();
        owner.scrollBar.setLayoutParams(layoutParams);
        owner.filmBar.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
