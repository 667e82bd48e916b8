/*
 * Blurs a loaded bitmap into an ImageView's background on the view's first pre-draw pass, when its
 * size is known, then unregisters itself so it runs once.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class BlurBackgroundPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final PreDrawImageCallback parent;
	final Bitmap bitmap;
	final ImageView view;

	BlurBackgroundPreDrawListener(PreDrawImageCallback parent, Bitmap bitmap, ImageView view) {
		this.parent = parent;
		this.bitmap = bitmap;
		this.view = view;
	}

	@Override
	public boolean onPreDraw() {
		try{
			if(bitmap!=null&&bitmap.getWidth()>0&&bitmap.getHeight()>0){
				ImageLoader.blurBackground(bitmap, view);
			}
			// Reached only if blurring did not throw; otherwise the listener stays registered and
			// tries again on the next frame.
			view.getViewTreeObserver().removeOnPreDrawListener(this);
		}catch(Exception e){
			
		}
		return true;
	}

}
