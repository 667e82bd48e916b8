// Stand-in for the circular-reveal backport library's animator: it wraps the platform Animator.
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Concrete here and wraps only the platform Animator, unlike the library, whose SupportAnimator is
 * abstract with native and pre-Lollipop implementations.
 */
public class SupportAnimator {

	private final Animator animator;

	SupportAnimator(Animator animator) {
		this.animator = animator;
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void addListener(final AnimatorListener listener) {
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat();
			}
		});
	}

	public void start() {
		animator.start();
	}

	public interface AnimatorListener {

		void onAnimationStart();

		void onAnimationEnd();

		void onAnimationCancel();

		void onAnimationRepeat();
	}
}
