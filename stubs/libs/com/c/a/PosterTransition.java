// Stand-in for the activity-transition library's receiver: on the opened screen it shows the
// packed bitmap in the target view and, once the view is laid out, moves and scales it from the
// clicked view's bounds (see TransitionExtras) to its own place.
package com.c.a;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PosterTransition {

	private final Intent intent;
	private int duration = 500;
	private View target;

	private PosterTransition(Intent intent) {
		this.intent = intent;
	}

	public static PosterTransition forIntent(Intent intent) {
		return new PosterTransition(intent);
	}

	public PosterTransition setDuration(int durationMillis) {
		duration = durationMillis;
		return this;
	}

	public PosterTransition setTarget(View target) {
		this.target = target;
		return this;
	}

	/** Runs the enter transition, unless the screen is being restored from savedState. */
	public TransitionHandle run(Bundle savedState) {
		final int[] from = intent.getIntArrayExtra(TransitionExtras.BOUNDS);
		if (savedState == null && from != null) {
			Bitmap bitmap = intent.getParcelableExtra(TransitionExtras.BITMAP);
			if (bitmap != null && target instanceof ImageView) {
				((ImageView) target).setImageBitmap(bitmap);
			}
			target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					target.getViewTreeObserver().removeOnPreDrawListener(this);
					int[] to = new int[2];
					target.getLocationOnScreen(to);
					target.setPivotX(0);
					target.setPivotY(0);
					target.setScaleX((float) from[2] / Math.max(1, target.getWidth()));
					target.setScaleY((float) from[3] / Math.max(1, target.getHeight()));
					target.setTranslationX(from[0] - to[0]);
					target.setTranslationY(from[1] - to[1]);
					target.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(duration).start();
					return true;
				}
			});
		}
		return new TransitionHandle();
	}
}
