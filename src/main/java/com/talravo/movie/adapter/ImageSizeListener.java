/*
 * Sizes one card's image to a 720 by 400 ratio once its width is measured, then gives the danmaku
 * overlay the same size. It runs on the first pre-draw and then unregisters itself, so later draws
 * keep these sizes.
 */
package com.talravo.movie.adapter;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class ImageSizeListener implements ViewTreeObserver.OnPreDrawListener {
	final FilmAdapter adapter;
	final FilmAdapter.ViewHolder holder;

	ImageSizeListener(FilmAdapter adapter, FilmAdapter.ViewHolder holder) {
		this.adapter=adapter;
		this.holder=holder;
	}

	@Override
	public boolean onPreDraw() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.filmImage.getLayoutParams();
		lp.width = holder.filmImage.getWidth();

		adapter.imageWidth = lp.width;
		// 按 720x400 的比例计算高度
		lp.height = holder.filmImage.getWidth() * 400 / 720;
		holder.filmImage.setLayoutParams(lp);

		FrameLayout.LayoutParams danmakuParams = (FrameLayout.LayoutParams) holder.danmakuView.getLayoutParams();
		danmakuParams.width = lp.width;
		danmakuParams.height = lp.height;

		LinearLayout.LayoutParams recommendParams = (LinearLayout.LayoutParams) holder.recommendImage.getLayoutParams();
		// The bottom margin is set to the image's current top offset.
		recommendParams.bottomMargin = holder.recommendImage.getTop();
		holder.recommendImage.setLayoutParams(recommendParams);

		holder.danmakuView.setLayoutParams(danmakuParams);
		holder.filmImage.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
