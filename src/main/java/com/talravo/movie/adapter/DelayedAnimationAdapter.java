/*
 * Hands its base class, which wraps a BaseAdapter, a 100 ms delay and a 500 ms duration, and
 * returns an empty Animator array for every row view.
 */
package com.talravo.movie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.animation.core.Animator;
import com.listanimation.adapters.base.AnimationAdapter;

public class DelayedAnimationAdapter extends AnimationAdapter {

	public DelayedAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}



	@Override
	protected long getAnimationDelayMillis() {
		return 100;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return 500;
	}



	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[] {};
	}
}
