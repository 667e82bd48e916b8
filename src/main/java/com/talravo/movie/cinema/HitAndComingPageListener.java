/*
 * Reacts to page changes in HitAndComingFragment's ViewPager by reading the fragment's
 * package-private fields. Comparing the new index with hitPageIndex picks the hot or coming
 * background for the tab control. The newly shown page's adapter is then told to refresh its
 * danmaku toggle, so a change made while the other page was visible takes effect.
 */
package com.talravo.movie.cinema;

import android.support.v4.view.ViewPager;

import com.talravo.movie.R;

class HitAndComingPageListener implements ViewPager.OnPageChangeListener {

        final HitAndComingFragment fragment;

        HitAndComingPageListener(HitAndComingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            if (index == fragment.hitPageIndex) {
                fragment.controlBackground.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.mipmap.hot_and_coming_frag_hot));
            } else {
                fragment.controlBackground.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.mipmap.hot_and_coming_frag_coming));
            }
            //更新
            if (index == 0) {
                // Index 0 is cast to FilmFragment and any other index to ComingFragment, which
                // matches the order the fragments list was filled in.
                FilmFragment filmFragment = (FilmFragment) fragment.pagerAdapter.getItem(0);
                // An adapter that is still null is skipped rather than refreshed.
                if (filmFragment.adapter != null) {
                    filmFragment.adapter.refreshDanmakuToggle();
                }
            } else {
                ComingFragment comingFragment = (ComingFragment) fragment.pagerAdapter.getItem(1);
                if (comingFragment.adapter != null) {
                    comingFragment.adapter.refreshDanmakuToggle();
                }
            }

        }

    }
