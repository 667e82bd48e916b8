/*
 * Lays out the header of the cinema ticket screen from measured sizes just before it draws, and
 * only when the host is a CinemasActivity. It moves the title block and filter bar down by the
 * activity's top offset and insets the middle title by the menu width on both sides. It also sizes
 * the movie image to a fixed aspect ratio and caps the width of the movie name. It unregisters
 * itself inside that branch and returns true, so the current draw goes ahead with the new
 * parameters.
 */
package com.talravo.movie.cinema;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talravo.movie.activitys.CinemasActivity;

class CinemaLayoutListener implements android.view.ViewTreeObserver.OnPreDrawListener {
	final CinemaTicketFragment owner;

	CinemaLayoutListener(CinemaTicketFragment fragment) {
        owner = fragment;
    }

	@Override
    public boolean onPreDraw() {
        if(owner.getActivity() instanceof CinemasActivity){
        	CinemasActivity activity = (CinemasActivity)owner.getActivity();
        	// The offset is stored on the fragment; a zero offset takes the branch that only
        	// places the filter bar.
        	owner.headerOffset = activity.getTopOffset();
        	if(owner.headerOffset!=0){
        		RelativeLayout.LayoutParams titleAllLayoutParams = (RelativeLayout.LayoutParams)owner.titleAllLayout.getLayoutParams();
        		titleAllLayoutParams.setMargins(0, owner.headerOffset, 0, 0);
        		owner.titleAllLayout.setLayoutParams(titleAllLayoutParams);
        		
        		RelativeLayout.LayoutParams titleContentAllLayoutParams = (RelativeLayout.LayoutParams)owner.titleContentAllLayout.getLayoutParams();
        		// Adds the offset to the current measured height; e.g. a 300 px block with a 50 px
        		// offset becomes 350 px.
        		titleContentAllLayoutParams.height = owner.titleContentAllLayout.getHeight() + owner.headerOffset;
        		owner.titleContentAllLayout.setLayoutParams(titleContentAllLayoutParams);
        		
        		RelativeLayout.LayoutParams filterBarParams = (RelativeLayout.LayoutParams)owner.filterBar.getLayoutParams();
        		// The filter bar sits just below the title block, so its top margin is the block
        		// height plus the offset.
        		filterBarParams.setMargins(0, owner.titleAllLayout.getHeight() + owner.headerOffset, 0, 0);
        		owner.filterBar.setLayoutParams(filterBarParams);
        	}else{
        		RelativeLayout.LayoutParams filterBarParams = (RelativeLayout.LayoutParams)owner.filterBar.getLayoutParams();
        		// Here the offset is zero, so the margin is just the title block height.
        		filterBarParams.setMargins(0, owner.titleAllLayout.getHeight() + owner.headerOffset, 0, 0);
        		owner.filterBar.setLayoutParams(filterBarParams);
        	}

        	RelativeLayout.LayoutParams middleTitleTextParams = (RelativeLayout.LayoutParams)owner.middleTitleText.getLayoutParams();
        	middleTitleTextParams.setMargins(owner.menuLayout.getWidth(), 0, owner.menuLayout.getWidth(), 0);
        	owner.middleTitleText.setLayoutParams(middleTitleTextParams);
        	
        	// Removing the listener here keeps these size changes from piling up on later pre-draw
        	// passes; the changes below still apply in this pass.
        	owner.titleContentAllLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        	
        	LinearLayout.LayoutParams ticketDetailLayoutParams = (LinearLayout.LayoutParams)owner.ticketDetailLayout.getLayoutParams();
        	ticketDetailLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        	ticketDetailLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        	owner.ticketDetailLayout.setLayoutParams(ticketDetailLayoutParams);
        	
        	RelativeLayout.LayoutParams movieImageParams = (RelativeLayout.LayoutParams)owner.movieImage.getLayoutParams();
        	movieImageParams.width = owner.titleAllLayout.getWidth();
        	// Keeps a 720:400 aspect ratio; e.g. a 1080 px wide block gives a 600 px tall image.
        	// The multiply happens before the integer divide so no precision is lost.
        	movieImageParams.height = owner.titleAllLayout.getWidth()*400/720;
        	owner.movieImage.setLayoutParams(movieImageParams);
        	
        	LinearLayout.LayoutParams movieNameTextParams = (LinearLayout.LayoutParams)owner.movieNameText.getLayoutParams();
        	// The name may take the block width less twice the score label width and 200 px; e.g.
        	// 1080 - 2*60 - 200 = 760. A longer name is capped at that width, and a shorter one
        	// wraps its content.
        	int maxNameWidth = owner.titleAllLayout.getWidth()-owner.scoreFrontText.getWidth()*2-200;
        	if(owner.movieNameText.getWidth()>maxNameWidth)
        		movieNameTextParams.width = maxNameWidth;
        	else
        		movieNameTextParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        	owner.movieNameText.setLayoutParams(movieNameTextParams);
        }
        return true;
    }
}
