/*
 * Keeps the search result tabs in step with the ViewPager. While paging it slides the indicator
 * bar. When a page settles, it marks the film or cinema tab selected and tells the SearchActivity
 * which one it is.
 */
package com.talravo.movie.cinema;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.talravo.movie.activitys.SearchActivity;

class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
	final SearchResultFragment owner;

	SearchPageChangeListener(SearchResultFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)owner.scrollBar.getLayoutParams();
		// The left margin is the bar width times the fractional page position; e.g. a 200 px bar
		// at position 0 with offset 0.5 gives 100 px.
		layoutParams.setMargins((int)(owner.scrollBar.getWidth()*(position+positionOffset)), 0, 0, 0);
		owner.scrollBar.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		if(owner.getActivity() instanceof SearchActivity){
			SearchActivity activity = (SearchActivity)owner.getActivity();
			// Page 0 is films; any other page counts as cinemas.
			if(position==0){
				owner.filmBar.setSelected(true);
				owner.cinemaBar.setSelected(false);
				activity.setFilmTabSelected(true);
			}else{
				owner.cinemaBar.setSelected(true);
				owner.filmBar.setSelected(false);
				activity.setFilmTabSelected(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
