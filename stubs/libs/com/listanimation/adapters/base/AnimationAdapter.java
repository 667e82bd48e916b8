// Stand-in for the list-animation library's adapter decorator: it shows the wrapped adapter's
// rows (their view types and data changes included) and keeps the hooks its subclass overrides;
// no row is animated.
package com.listanimation.adapters.base;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.animation.core.Animator;

public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter adapter;

	public AnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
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
		// Returns the wrapped row as it is. Nothing here calls the delay, duration or animator
		// hooks, which the library uses to animate rows as they appear.
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}
}
