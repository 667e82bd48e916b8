// Stand-in for the image loader's callback (see com.d.a.a_2): told on the main thread when an
// image has loaded, or when it has failed, with the failure image. Given a callback, the loader
// leaves showing the image to it.
package com.d.a.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.d.a.a.c_2;

public abstract class a_2<T extends View> {

	public abstract void a(T view, String uri, Bitmap bitmap, c_2 config, b from);

	public abstract void a(T view, String uri, Drawable failDrawable);
}
