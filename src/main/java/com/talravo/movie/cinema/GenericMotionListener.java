/*
 * Generic-motion listener holding a MainFragment reference; it returns false for every event,
 * leaving each one to the view's normal handling.
 */
package com.talravo.movie.cinema;

import android.view.MotionEvent;
import android.view.View;

class GenericMotionListener implements View.OnGenericMotionListener {
	
	final MainFragment fragment;

	GenericMotionListener(MainFragment mainfragment) {
		super();
		fragment = mainfragment;
	}

	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
		return false;
	}
}
