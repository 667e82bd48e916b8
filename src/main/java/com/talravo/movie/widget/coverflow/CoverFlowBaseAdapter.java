/*
 * Routes the list adapter's getView to getCoverView, so each cover of a FancyCoverFlow comes from
 * the one abstract method a subclass fills, with the usual convertView reuse.
 */
package com.talravo.movie.widget.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Adapter of a FancyCoverFlow: subclasses make each cover in getCoverView. */
public abstract class CoverFlowBaseAdapter extends BaseAdapter {

    public abstract View getCoverView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverView(position, convertView, parent);
    }
}
