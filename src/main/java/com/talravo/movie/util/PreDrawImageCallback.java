/*
 * Load callback for displayWithMode mode 3. On success it sets no bitmap itself; it only registers
 * a BlurBackgroundPreDrawListener, so the blur waits until the view has its size. Failure does
 * nothing.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.d.a.a.a.ImageOrigin;
import com.d.a.a.a.LoadCallback;
import com.d.a.a.DisplaySettings;

final class PreDrawImageCallback extends LoadCallback<ImageView> {

	@Override
	public void onLoadCompleted(ImageView view, String imageUri, Bitmap loadedImage, DisplaySettings settings, ImageOrigin origin) {
		view.getViewTreeObserver().addOnPreDrawListener(
				new BlurBackgroundPreDrawListener(this,loadedImage, view));
	}

	@Override
	public void onLoadFailed(ImageView view, String imageUri, Drawable failDrawable) {
	}

}
