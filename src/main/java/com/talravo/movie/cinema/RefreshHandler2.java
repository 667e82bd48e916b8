package com.talravo.movie.cinema;

import android.view.View;

import com.talravo.movie.widget.refresh.ptr.PtrContentChecker;
import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.movie.widget.refresh.ptr.PtrHandler;

class RefreshHandler2 implements PtrHandler {
	final CinemaFragment owner;

	RefreshHandler2(CinemaFragment fragment) {
        owner = fragment;
    }

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
		return  PtrContentChecker.canPullDown(ptrFrameLayout, view, view2);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		if(owner.locationListener!=null){
			owner.switchMovieTab(2);
			if(owner.cinemaList!=null){
	        	owner.pageCounter = 0;
	        	owner.canLoadMore = true;
			}
			owner.locationHelper.requestLocation(owner.locationListener);
		}else{
			owner.ptrFrame.refreshComplete();
		}
	}

}
