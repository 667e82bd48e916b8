// Stand-in for the list-animation library's adapter decorator: it shows the wrapped adapter's
// rows and keeps the hooks its subclass overrides; the one subclass in the app is never used, so
// no row is animated.
package com.listanimation.adapters.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.animation.core.Animator;

public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter adapter;

	public AnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	protected abstract long getAnimationDelayMillis();

	protected abstract long getAnimationDurationMillis();

	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}
}
