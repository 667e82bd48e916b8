/*
 * Supplies a list of tab fragments to a ViewPager by position. Built without a list, the field
 * stays null, so the count is zero and getItem returns null.
 */
package com.talravo.movie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	public TabPagerAdapter(FragmentManager fm){
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

}
