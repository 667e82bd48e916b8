/*
 * Load callback for displayWithMode mode 2. A loaded image is stretched to 90 by 126 dp through
 * scaleToMode mode 2, and a failed load shows the drawable resource resId instead.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.d.a.a.a.ImageOrigin;
import com.d.a.a.a.LoadCallback;
import com.d.a.a.DisplaySettings;

final class ResourceFallbackImageCallback extends LoadCallback<ImageView> {

	final int resId;

	ResourceFallbackImageCallback(int resId) {
		this.resId = resId;
	}

	@Override
	public void onLoadCompleted(ImageView view, String imageUri, Bitmap loadedImage, DisplaySettings settings,
			ImageOrigin origin) {
		view.setImageBitmap(ImageLoader.scaleToMode(loadedImage, 2));
	}

	@Override
	public void onLoadFailed(ImageView view, String imageUri, Drawable failDrawable) {
		view.setImageResource(resId);
	}

}
