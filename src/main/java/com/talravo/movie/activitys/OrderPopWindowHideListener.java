/*
 * When the animation it listens to ends, hides the order pop-up's content view, shows a toast
 * telling the user where to find order details, and then finishes the activity.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.view.animation.Animation;

import com.talravo.movie.util.ToastUtil;

class OrderPopWindowHideListener implements Animation.AnimationListener {
	final OrderPopWindowActivity activity;

	OrderPopWindowHideListener(OrderPopWindowActivity activity) {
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
		activity.contentView.setVisibility(View.INVISIBLE);
		ToastUtil.show("可在\"我的\" —> \"我的订单\"查看详情");
		activity.finish();
	}
}
