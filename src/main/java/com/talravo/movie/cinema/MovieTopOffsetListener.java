/*
 * A one-shot pre-draw hook for the about screen. Under a MovieActivity with a nonzero top offset,
 * it adds that offset to the measured height of the title content layout. It then unregisters
 * itself and returns false, so the frame is redrawn at the new height.
 */
package com.talravo.movie.cinema;

import android.widget.RelativeLayout;

import com.talravo.movie.activitys.MovieActivity;

class MovieTopOffsetListener implements android.view.ViewTreeObserver.OnPreDrawListener {
	final AboutFragment owner;

	MovieTopOffsetListener(AboutFragment fragment) {
        owner = fragment;
    }

	@Override
    public boolean onPreDraw() {
        if(owner.getActivity() instanceof MovieActivity){
        	int topOffset = ((MovieActivity)owner.getActivity()).getTopOffset();
        	if(topOffset!=0){
        		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)owner.titleContentLayout.getLayoutParams();
        		titleParams.height = topOffset+owner.titleContentLayout.getHeight();
        		owner.titleContentLayout.setLayoutParams(titleParams);

        	}
        }
        owner.titleContentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
    	return false;
    }
}
