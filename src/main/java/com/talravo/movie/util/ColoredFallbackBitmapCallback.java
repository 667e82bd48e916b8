/*
 * Load callback for ImageLoader.displayWithFallback mode 3. A loaded image is resized to the
 * poster size through scaleToMode mode 3. A failed load shows the fallback bitmap over a light
 * grey (238, 238, 238) background.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.d.a.a.a.ImageOrigin;
import com.d.a.a.a.LoadCallback;
import com.d.a.a.DisplaySettings;

final class ColoredFallbackBitmapCallback extends LoadCallback<ImageView> {

	final Bitmap colorFallbackBitmap;

	ColoredFallbackBitmapCallback(Bitmap bitmap) {
		this.colorFallbackBitmap = bitmap;
	}

	@Override
	public void onLoadCompleted(ImageView view, String imageUri, Bitmap loadedImage, DisplaySettings settings,
			ImageOrigin origin) {
		view.setImageBitmap(ImageLoader.scaleToMode(loadedImage,
				3));
	}

	@Override
	public void onLoadFailed(ImageView view, String imageUri, Drawable failDrawable) {
		view.setBackgroundColor(Color.rgb(238, 238, 238));
		view.setImageBitmap(colorFallbackBitmap);
	}

}
