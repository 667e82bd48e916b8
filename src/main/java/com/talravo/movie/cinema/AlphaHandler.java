package com.talravo.movie.cinema;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlphaHandler extends Handler {
	
	final MainFragment fragment;

	AlphaHandler(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Alpha is the scroll offset over title height plus 400. For example, offset 300 with
		// height 200 gives 300 / 600 = 0.5.
		if (msg.what == fragment.scrollMessageCode) {
			fragment.lastScrollY = msg.arg1;
			fragment.titleContent.setVisibility(View.VISIBLE);
			float fadeDistance = fragment.titleContentAllLayout.getHeight() + 400;
			fragment.lastScrollY = fragment.lastScrollY / fadeDistance;
			// While the first row is at the top, the title fades from the previous alpha to the
			// computed one; past it, fully opaque. Duration 0 makes both jumps immediate.
			if (fragment.firstVisibleItem == 0) {
				ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(
						fragment.titleContent, "alpha",
						new float[] { fragment.alphaValue, fragment.lastScrollY });
				titleAlphaAnimator.setDuration(0);
				titleAlphaAnimator.start();
			} else {
				ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(
						fragment.titleContent, "alpha",
						new float[] { fragment.alphaValue, 1f });
				titleAlphaAnimator.setDuration(0);
				titleAlphaAnimator.start();
			}
			fragment.alphaValue = fragment.lastScrollY;
			// The movie name shows once alpha reaches 1. Below that it is hidden only while the
			// first row is at the top.
			if (fragment.lastScrollY >= 1.0f) {
				fragment.titleContent.setVisibility(View.VISIBLE);
				fragment.movieNameView.setVisibility(View.VISIBLE);
			} else if (fragment.firstVisibleItem == 0) {
				fragment.movieNameView.setVisibility(View.GONE);
			}
		}
		super.handleMessage(msg);
	}
}
