/*
 * A one-shot pre-draw hook that makes the title bar taller by the host MovieActivity's top offset.
 * For example, a 48px bar with a 24px offset becomes 72px. An offset of 0, or a host that is not a
 * MovieActivity, leaves the height unchanged. The listener removes itself either way, and
 * returning false cancels the current draw so the next pass uses the new height.
 */
package com.talravo.movie.cinema;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talravo.movie.activitys.MovieActivity;

class HitAndComingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        final HitAndComingFragment fragment;

        HitAndComingPreDrawListener(HitAndComingFragment hitAndComingFragment) {
            this.fragment = hitAndComingFragment;
        }

        @Override
        public boolean onPreDraw() {
            if (fragment.getActivity() instanceof MovieActivity) {
                int innerPadding = ((MovieActivity) fragment.getActivity()).getTopOffset();
                if (innerPadding != 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.titleContentLayout.getLayoutParams();
                    params.height = innerPadding + fragment.titleContentLayout.getHeight();
                    fragment.titleContentLayout.setLayoutParams(params);
                }
            }
            fragment.titleContentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            return false;
        }
    }
