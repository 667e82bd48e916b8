/*
 * One-shot pre-draw listener that fixes the preview poster's width at its measured size and sets
 * its height from the fragment's aspect fields. It then unregisters itself from the blurLayout
 * observer, where OrderPreviewFragment added it.
 */
package com.talravo.movie.cinema;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class PreviewSizeListener implements ViewTreeObserver.OnPreDrawListener {

	final OrderPreviewFragment fragment;

	PreviewSizeListener(OrderPreviewFragment orderpreviewfragment) {
		super();
		fragment = orderpreviewfragment;
	}

	@Override
	public boolean onPreDraw() {
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) fragment.posterImage
				.getLayoutParams();
		layoutparams.width = fragment.posterImage.getWidth();
		// Scales the width by 312/592: a width of 592 gives 312, and 296 gives 156. The int cast
		// drops any fraction.
		layoutparams.height = (int) ((float) fragment.posterImage.getWidth()
				/ (float) fragment.aspectWidth * (float) fragment.aspectHeight);
		fragment.posterImage.setLayoutParams(layoutparams);
		fragment.blurLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
