package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.d.a.a.a.a_2;
import com.d.a.a.a.b;
import com.d.a.a.c_2;

/**
 * Waits for targetView's pre-draw pass, then sizes view to the image and blurs the image into
 * targetView. Shows placeholderResId on failure.
 */
final class ScaledImageCallback extends a_2<ImageView> {

	final View targetView;
	final int placeholderResId;

	ScaledImageCallback(View targetView, int placeholderResId) {
		this.targetView = targetView;
		this.placeholderResId = placeholderResId;
	}

	@Override
	public void a(final ImageView view, String imageUri, Bitmap loadedImage, c_2 loadedFrom, b info) {
		targetView.getViewTreeObserver().addOnPreDrawListener(
				new ScaleToWidthPreDrawListener(this, view, loadedImage));
	}

	@Override
	public void a(ImageView view, String imageUri, Drawable failDrawable) {
		view.setImageResource(placeholderResId);
	}

}
