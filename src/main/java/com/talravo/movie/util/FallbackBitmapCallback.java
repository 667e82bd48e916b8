package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.d.a.a.a.a_2;
import com.d.a.a.a.b;
import com.d.a.a.c_2;

/**
 * Shows the loaded image scaled to 90x126 dp, or fallbackBitmap when loading fails.
 */
final class FallbackBitmapCallback extends a_2<ImageView> {

	final Bitmap fallbackBitmap;

	FallbackBitmapCallback(Bitmap fallbackBitmap) {
		this.fallbackBitmap = fallbackBitmap;
	}

	@Override
	public void a(ImageView view, String imageUri, Bitmap loadedImage, c_2 loadedFrom,
			b info) {
		view.setImageBitmap(ImageLoader.scaleToMode(loadedImage,
				2));
	}

	@Override
	public void a(ImageView view, String imageUri, Drawable failDrawable) {
		view.setImageBitmap(fallbackBitmap);
	}

}
