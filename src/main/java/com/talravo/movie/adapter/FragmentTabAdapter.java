/*
 * Backs a pager with a list of fragments passed in by the caller; a null list counts as zero pages
 * and makes getItem return null.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes straight into the caller's list, so position must be below fragments.size().
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    /**
     * The body is empty and super is not called, so a page's fragment is not detached when it
     * leaves the range the pager keeps.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
