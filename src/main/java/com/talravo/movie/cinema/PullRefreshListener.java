/*
 * Clears MainFragment's isTouching flag whenever refreshing becomes enabled. A change to disabled
 * leaves the flag as it was.
 */
package com.talravo.movie.cinema;

import com.talravo.movie.widget.refresh.ptr.PtrFrameLayout;

class PullRefreshListener implements PtrFrameLayout.OnRefreshListener {

        final MainFragment pullFragment;

        PullRefreshListener(MainFragment fragment) {
            this.pullFragment = fragment;
        }

        @Override
        public void onRefreshEnabledChanged(boolean enabled) {
            if (enabled) {
                pullFragment.isTouching = false;
            }
        }


    }
