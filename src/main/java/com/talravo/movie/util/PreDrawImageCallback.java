package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.d.a.a.a.a_2;
import com.d.a.a.a.b;
import com.d.a.a.c_2;

/**
 * Waits for a pre-draw pass so the view has its size, then blurs the image into its background.
 * Failure does nothing.
 */
final class PreDrawImageCallback extends a_2<ImageView> {

	@Override
	public void a(ImageView view, String imageUri, Bitmap loadedImage, c_2 loadedFrom, b info) {
		view.getViewTreeObserver().addOnPreDrawListener(
				new BlurBackgroundPreDrawListener(this,loadedImage, view));
	}

	@Override
	public void a(ImageView view, String imageUri, Drawable failDrawable) {
	}

}
