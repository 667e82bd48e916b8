/*
 * Makes the notice pop-up's content view visible when the animation it is attached to ends; the
 * start and repeat callbacks do nothing.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.view.animation.Animation;

class PopWindowShowListener implements Animation.AnimationListener {
	final PopWindowActivity activity;

	PopWindowShowListener(PopWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.contentView.setVisibility(View.VISIBLE);
	}

}
