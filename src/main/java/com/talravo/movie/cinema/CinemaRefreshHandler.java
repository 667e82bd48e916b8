/*
 * Pull-to-refresh callbacks for the cinema list. A pull is allowed when PtrContentChecker says the
 * content can be pulled down. A refresh resets the list's paging and asks for a fresh location
 * through the fragment's location helper, which needs the fragment's location listener.
 */
package com.talravo.movie.cinema;

import android.view.View;

import com.talravo.movie.widget.refresh.ptr.PtrContentChecker;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.movie.widget.refresh.ptr.PtrHandler;

class CinemaRefreshHandler implements PtrHandler {
	final CinemaFragment owner;

	CinemaRefreshHandler(CinemaFragment fragment) {
        owner = fragment;
    }

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
		return  PtrContentChecker.canPullDown(ptrFrameLayout, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		if(owner.locationListener!=null){
			owner.addNotifyId(2);
			if(owner.cinemaList!=null){
	        	// Restarts paging from the first page, so the reply after the location request
	        	// replaces the list.
	        	owner.pageCounter = 0;
	        	owner.canLoadMore = true;
			}
			owner.locationHelper.requestLocation(owner.locationListener);
		}else{
			// With no location listener there is nothing to reload, so the header is released at
			// once instead of spinning.
			owner.ptrFrame.refreshComplete();
		}
	}

}
