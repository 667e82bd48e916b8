/*
 * Handler holding a MainFragment reference; its handleMessage body is empty, so any message sent
 * to it is consumed without effect.
 */
package com.talravo.movie.cinema;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {
	
	final MainFragment fragment;
	private ObjectAnimator fadeAnimator;
	private ObjectAnimator slideAnimator;

	AnimationHandler(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
