/*
 * Wraps a list's adapter in a DelayedAnimationAdapter before setting it, so the list shows the
 * wrapper and not the adapter passed in.
 */
package com.talravo.movie.util;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talravo.movie.adapter.DelayedAnimationAdapter;

/**
 * Gives a list its row entry animation: the adapter the list shows is wrapped in a
 * DelayedAnimationAdapter.
 */
public class AdapterBinder {

	public static void bind(BaseAdapter adapter, ListView listView) {
		listView.setAdapter(new DelayedAnimationAdapter(adapter));
	}
}
