/*
 * Turns any drawable into a bitmap: a BitmapDrawable's own bitmap is returned as is, and anything
 * else is drawn onto a new ARGB_8888 canvas.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

	/** The drawable's own bitmap, or the drawable drawn at its intrinsic size (at least 1x1). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The returned bitmap is the drawable's own object, so recycling it also affects the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour and shape drawables report -1 as their intrinsic size, and the floor of 1 keeps
		// createBitmap from being given a zero or negative size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
