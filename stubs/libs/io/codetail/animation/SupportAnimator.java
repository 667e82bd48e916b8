// Stand-in for the circular-reveal backport library's animator: it wraps the platform Animator.
// c() starts it; the listener's a()..d() are start, end, cancel and repeat.
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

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
				listener.a();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.c();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.d();
			}
		});
	}

	public void c() {
		animator.start();
	}

	public interface AnimatorListener {

		void a();

		void b();

		void c();

		void d();
	}
}
