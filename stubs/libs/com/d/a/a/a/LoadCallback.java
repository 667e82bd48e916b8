// Stand-in for the image loader's callback (see com.d.a.UrlImageLoader): told on the main thread when an
// image has loaded, or when it has failed, with the failure image. Given a callback, the loader
// leaves showing the image to it.
package com.d.a.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.d.a.a.DisplaySettings;

public abstract class LoadCallback<T extends View> {

	public abstract void onLoadCompleted(T view, String uri, Bitmap bitmap, DisplaySettings settings, ImageOrigin origin);

	public abstract void onLoadFailed(T view, String uri, Drawable failDrawable);
}
