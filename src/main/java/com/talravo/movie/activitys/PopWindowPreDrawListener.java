/*
 * Sizes the pop-up image from the measured content width on the first pre-draw, then unregisters
 * itself so later passes are not affected.
 */
package com.talravo.movie.activitys;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talravo.movie.util.DensityUtil;

class PopWindowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final PopWindowActivity activity;

	PopWindowPreDrawListener(PopWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		int popWidth = activity.contentView.getWidth();
		// 设置popwindow广告的大小
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.popImage
				.getLayoutParams();
		// The image width is the content width minus 20dp on each side: at density 2, 20dp is
		// 40px, so 1000px of content gives a 920px image.
		params.width = popWidth
				- DensityUtil.dpToPx(activity, 20.0F) * 2;
		// The height keeps the imageRatioHeight:imageRatioWidth ratio; multiplying before dividing
		// keeps integer precision.
		params.height = (params.width * PopWindowActivity.imageRatioHeight)
				/ PopWindowActivity.imageRatioWidth;
		activity.popImage.setLayoutParams(params);
		activity.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
