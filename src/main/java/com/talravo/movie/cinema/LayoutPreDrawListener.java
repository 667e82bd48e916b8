/*
 * One-shot pre-draw listener that fixes header layout once sizes are known. Under a MovieActivity
 * it moves the title bar and refresh layout down by the activity's top offset and makes the title
 * background that much taller. It then fits the movie name between the menu and back buttons and
 * unregisters itself from coverFlowAllLayout's observer, so it must have been added to that
 * observer.
 */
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
		if (fragment.getActivity() instanceof MovieActivity) {
			int topOffset = ((MovieActivity) fragment.getActivity()).getTopOffset();
			// A zero offset skips the title changes and only clears the refresh layout's top
			// margin.
			if (topOffset != 0) {
				RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) fragment.titleAllLayout.getLayoutParams();
				titleParams.setMargins(0, topOffset, 0, 0);
				fragment.titleAllLayout.setLayoutParams(titleParams);
				RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) fragment.refreshLayout.getLayoutParams();
				refreshParams.setMargins(0, topOffset, 0, 0);
				fragment.refreshLayout.setLayoutParams(refreshParams);
				RelativeLayout.LayoutParams titleContentParams = (RelativeLayout.LayoutParams) fragment.titleContentAllLayout.getLayoutParams();
				// Grows from the measured height: an offset of 50 over a 120-pixel background
				// gives 170. Running again would add the offset a second time.
				titleContentParams.height = topOffset + fragment.titleContentAllLayout.getHeight();
				fragment.titleContentAllLayout.setLayoutParams(titleContentParams);
			} else {
				RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) fragment.refreshLayout.getLayoutParams();
				refreshParams.setMargins(0, topOffset, 0, 0);
				fragment.refreshLayout.setLayoutParams(refreshParams);
			}
		}
		RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) fragment.movieNameView.getLayoutParams();
		// Left margin is 100 plus the menu width and right margin is the back width: menu 80 and
		// back 60 give margins of 180 and 60.
		nameParams.setMargins(100 + fragment.menuLayout.getWidth(), 0, fragment.backLayout.getWidth(), 0);
		fragment.movieNameView.setLayoutParams(nameParams);
		// Removal keeps this to one pass, which stops the height above from growing by topOffset
		// on every frame.
		fragment.coverFlowAllLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
