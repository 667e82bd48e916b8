// Stand-in for the circular-reveal backport library: the platform has the animation since
// Android 5.0, so this hands on to android.view.ViewAnimationUtils.
package io.codetail.animation;

import android.view.View;

public class ViewAnimationUtils {

	public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
		// Fails below Android 5.0, where the library draws the reveal itself inside its reveal
		// layouts.
		return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
	}
}
