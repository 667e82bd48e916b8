/*
 * Sets the fragment's isTouching flag while a finger is down, which SyncThread checks before
 * sending a movie change. It returns false, so the view still handles each touch.
 */
package com.talravo.movie.cinema;

import android.view.MotionEvent;
import android.view.View;

class TouchStateListener implements View.OnTouchListener {

	final MainFragment fragment;

	TouchStateListener(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fragment.isTouching = true;
			break;
		case MotionEvent.ACTION_UP:
			fragment.isTouching = false;
			break;
		// Other actions, including ACTION_CANCEL, leave the flag unchanged.
		default:
			break;
		}
		return false;
	}
}
