/*
 * Makes the order pop-up's content view visible when the animation it is attached to ends; the
 * start and repeat callbacks do nothing.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.view.animation.Animation;

class OrderPopWindowShowListener implements Animation.AnimationListener {
	final OrderPopWindowActivity activity;

	OrderPopWindowShowListener(OrderPopWindowActivity activity) {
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
