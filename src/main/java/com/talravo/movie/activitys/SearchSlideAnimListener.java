/*
 * When a horizontal slide animation ends, moves the view for real by the animated distance, so it
 * stays where the animation left it.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.view.animation.Animation;

class SearchSlideAnimListener implements Animation.AnimationListener {
	final SearchActivity activity;
	final View view;
	final float toX;
	final float fromX;

	SearchSlideAnimListener(SearchActivity activity, View view, float toX,
			float fromX) {
		this.activity = activity;
		this.view = view;
		this.toX = toX;
		this.fromX = fromX;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		int pos_left = view.getLeft()
				+ (int) (toX - fromX);
		int pos_top = view.getTop();
		int width = view.getWidth();
		int height = view.getHeight();
		// Clearing the animation before layout stops its transform from being applied on top of
		// the new position.
		view.clearAnimation();
		// Only the left edge gets the extra 40px. For left 100, fromX 0, toX 50 and width 300, the
		// view is laid out from 190 to 450, which is 260px wide.
		view.layout(pos_left + 40,
				pos_top, pos_left + width, pos_top
						+ height);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}
}
