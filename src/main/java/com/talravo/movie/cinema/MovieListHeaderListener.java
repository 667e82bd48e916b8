/*
 * A one-shot pre-draw hook. Under a MovieActivity with a nonzero top offset, it grows the title
 * container by that offset and moves the no-data text down by the same amount. It always
 * unregisters itself and returns false, which cancels this draw so the next one uses the new
 * sizes.
 */
package com.talravo.movie.cinema;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talravo.movie.activitys.MovieActivity;

class MovieListHeaderListener implements ViewTreeObserver.OnPreDrawListener {
	final CinemaFragment owner;

	MovieListHeaderListener(CinemaFragment fragment) {
        owner = fragment;
    }

	@Override
    public boolean onPreDraw() {
        if(owner.getActivity() instanceof MovieActivity){
        	int topOffset = ((MovieActivity)owner.getActivity()).getTopOffset();
        	if(topOffset!=0){
        		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)owner.titleContainer.getLayoutParams();
        		titleParams.height = topOffset+owner.titleContainer.getHeight();
        		owner.titleContainer.setLayoutParams(titleParams);
        		
        		RelativeLayout.LayoutParams noDataParams = (RelativeLayout.LayoutParams)owner.noDataText.getLayoutParams();
        		// Adds the offset to the existing top margin; e.g. 40 + 60 gives 100 px.
        		noDataParams.setMargins(0, topOffset+noDataParams.topMargin, 0, 0);
        		owner.noDataText.setLayoutParams(noDataParams);
        	}
        }
        owner.titleContainer.getViewTreeObserver().removeOnPreDrawListener(this);
    	return false;
    }
}
