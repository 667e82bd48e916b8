/*
 * Load callback for ImageLoader.displayScaledTo. A loaded image goes to a
 * ScaleToWidthPreDrawListener registered on targetView, which later removes itself from that same
 * observer. A failed load shows placeholderResId.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.d.a.a.a.ImageOrigin;
import com.d.a.a.a.LoadCallback;
import com.d.a.a.DisplaySettings;

final class ScaledImageCallback extends LoadCallback<ImageView> {

	final View targetView;
	final int placeholderResId;

	ScaledImageCallback(View targetView, int placeholderResId) {
		this.targetView = targetView;
		this.placeholderResId = placeholderResId;
	}

	@Override
	public void onLoadCompleted(final ImageView view, String imageUri, Bitmap loadedImage, DisplaySettings settings, ImageOrigin origin) {
		// Registering on targetView makes the work wait for targetView's layout, whose measured
		// size and position blurIntoView reads.
		targetView.getViewTreeObserver().addOnPreDrawListener(
				new ScaleToWidthPreDrawListener(this, view, loadedImage));
	}

	@Override
	public void onLoadFailed(ImageView view, String imageUri, Drawable failDrawable) {
		view.setImageResource(placeholderResId);
	}

}
