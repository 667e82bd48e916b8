/*
 * Keeps the order pop-up's current page index and its prev/next arrows in step with the
 * ViewPager's selected page.
 */
package com.talravo.movie.activitys;

import android.support.v4.view.ViewPager;
import android.view.View;

class OrderPagerChangeListener implements ViewPager.OnPageChangeListener {
	final OrderPopWindowActivity activity;

	OrderPagerChangeListener(OrderPopWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The index is stored before the single-order check, so it stays current even when the
		// arrows are left alone.
		activity.currentPosition = position;
		if (activity.orderData.notifyOrderItems.size() == 1) {
			return;
		}
		// With 3 orders, page 0 hides prev, page 2 hides next, and page 1 shows both. With one
		// order the arrows keep whatever state they already had.
		if (position == 0) {
			activity.prevButton.setVisibility(View.INVISIBLE);
			activity.nextButton.setVisibility(View.VISIBLE);
		} else if (position == activity.orderData.notifyOrderItems.size() - 1) {
			activity.prevButton.setVisibility(View.VISIBLE);
			activity.nextButton.setVisibility(View.INVISIBLE);
		} else {
			activity.prevButton.setVisibility(View.VISIBLE);
			activity.nextButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
