/*
 * Before the cinema list draws, it shows and resizes the list footer according to whether the list
 * and the ticket detail block together exceed the fragment's content height. It then refreshes the
 * adapter and unregisters itself. Returning false cancels this draw so that the next one uses the
 * new sizes.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.widget.AbsListView;

class CinemaListHeightListener implements android.view.ViewTreeObserver.OnPreDrawListener {
	final CinemaTicketFragment owner;

	CinemaListHeightListener(CinemaTicketFragment fragment) {
        owner = fragment;
    }

	@Override
    public boolean onPreDraw() {
        int contentHeight = owner.getContentHeight();
        int totalHeight = owner.cinemaListView.getHeight()+owner.ticketDetailLayout.getHeight();
        if(totalHeight > contentHeight){
        	owner.footerView.setVisibility(View.VISIBLE);
        	if(totalHeight>contentHeight+owner.footerView.getHeight()){
        		// The final footer height works out to list height plus detail height minus
        		// content height; e.g. 900 + 300 - 1000 = 200 px.
        		int height = owner.cinemaListView.getHeight()-owner.getContentHeight()-owner.footerView.getHeight()+owner.ticketDetailLayout.getHeight();
		        AbsListView.LayoutParams footerParams = (AbsListView.LayoutParams)owner.footerView.getLayoutParams();
		        if(footerParams!=null){
		        	footerParams.height = height+owner.footerView.getHeight();
		        	owner.footerView.setLayoutParams(footerParams);
		        }
        	}
        }else{
	        // Otherwise the footer goes back to wrap content; its visibility is not reset here.
	        AbsListView.LayoutParams footerParams = (AbsListView.LayoutParams)owner.footerView.getLayoutParams();
	        if(footerParams!=null){
	        	footerParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
	        	owner.footerView.setLayoutParams(footerParams);
	        }
        }
        owner.cinemaAdapter.notifyDataSetChanged();
    	owner.cinemaListView.getViewTreeObserver().removeOnPreDrawListener(this);
    	return false;
    }
}
