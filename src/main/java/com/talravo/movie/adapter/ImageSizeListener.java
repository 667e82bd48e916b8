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

		FrameLayout.LayoutParams dlp = (FrameLayout.LayoutParams) holder.danmakuView.getLayoutParams();
		dlp.width = lp.width;
		dlp.height = lp.height;

		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.recommendImage.getLayoutParams();
		llp.bottomMargin = holder.recommendImage.getTop();
		holder.recommendImage.setLayoutParams(llp);

		holder.danmakuView.setLayoutParams(dlp);
		holder.filmImage.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
