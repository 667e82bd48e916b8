package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.d.a.a.a.a_2;
import com.d.a.a.a.b;
import com.d.a.a.c_2;

/**
 * Scales the loaded image to the poster size. On failure it shows colorFallbackBitmap over a light
 * grey background.
 */
final class ColoredFallbackBitmapCallback extends a_2<ImageView> {

	final Bitmap colorFallbackBitmap;

	ColoredFallbackBitmapCallback(Bitmap bitmap) {
		this.colorFallbackBitmap = bitmap;
	}

	@Override
	public void a(ImageView view, String imageUri, Bitmap loadedImage, c_2 loadedFrom,
			b info) {
		view.setImageBitmap(ImageLoader.scaleToMode(loadedImage,
				3));
	}

	@Override
	public void a(ImageView view, String imageUri, Drawable failDrawable) {
		view.setBackgroundColor(Color.rgb(238, 238, 238));
		view.setImageBitmap(colorFallbackBitmap);
	}

}
