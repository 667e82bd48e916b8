// Stand-in for the activity-transition library's launcher: it packs the clicked view's place on
// screen and size, and the bitmap it shows when one is given, into the extras of the Intent that
// opens the next screen (see PosterTransition, the receiver).
package com.c.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

public class TransitionExtras {

	static final String BOUNDS = "com.c.a.bounds";
	static final String BITMAP = "com.c.a.bitmap";

	private View view;
	private Bitmap bitmap;

	public static TransitionExtras forActivity(Activity activity) {
		return new TransitionExtras();
	}

	public TransitionExtras setView(View view) {
		this.view = view;
		return this;
	}

	public TransitionExtras setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}

	public Bundle toBundle() {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Bundle extras = new Bundle();
		extras.putIntArray(BOUNDS, new int[] { location[0], location[1], view.getWidth(), view.getHeight() });
		extras.putParcelable(BITMAP, bitmap);
		return extras;
	}
}
