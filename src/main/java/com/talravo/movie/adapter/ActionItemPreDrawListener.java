/*
 * Sets an action list row's image height from its measured width in a one-time pre-draw pass on
 * the row container.
 */
package com.talravo.movie.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 活动图片按 720x400 的比例设置高度, 只执行一次.
 */
class ActionItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ActionCenterAdapter adapter;
	final ActionCenterAdapter.ActionCenterViewHolder holder;

	ActionItemPreDrawListener(ActionCenterAdapter adapter, ActionCenterAdapter.ActionCenterViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onPreDraw() {
		ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
		// Integer maths rounds down. For example, a width of 1080 gives 1080 * 400 / 720 = 600,
		// and a width of 0 before layout gives height 0.
		lp.height = holder.image.getWidth() * 400 / 720;
		holder.image.setLayoutParams(lp);
		// Must be registered on holder.container's observer, because removing it there is what
		// makes it run only once.
		holder.container.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning true lets the current frame draw. The new height applies on the next layout.
		return true;
	}
}
