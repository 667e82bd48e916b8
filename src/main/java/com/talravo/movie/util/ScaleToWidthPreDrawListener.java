/*
 * Runs once on targetView's pre-draw after a scaled load. It sets the ImageView's height so the
 * bitmap fills its width at its own aspect ratio, shows the bitmap, and blurs it into targetView.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ScaleToWidthPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ScaledImageCallback parent;
	final ImageView view;
	final Bitmap bitmap;

	ScaleToWidthPreDrawListener(ScaledImageCallback parent, ImageView view, Bitmap bitmap) {
		this.parent = parent;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public boolean onPreDraw() {
		int layoutWidth = view.getWidth();
		Matrix matrix = new Matrix();
		// Both factors reduce to view width over bitmap width; for example, a 500 by 750 bitmap in
		// a 1000 px wide view scales by 2 to 1000 by 1500.
		matrix.postScale(((float) layoutWidth) / bitmap.getWidth(), ((float) layoutWidth) / bitmap.getWidth()
				* bitmap.getHeight() / bitmap.getHeight());
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The cast needs the ImageView to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.height = scaled.getHeight();
		view.setLayoutParams(params);
		// Shows the original bitmap, since scaled only supplies the height.
		view.setImageBitmap(bitmap);
		ImageLoader.blurIntoView(bitmap, parent.targetView);
		parent.targetView.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	};

}
