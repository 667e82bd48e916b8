/*
 * When the detail enter animation ends, this listener shows the detail layout and the outer
 * container, allows the activity to finish and shows its title bar. Start and repeat events are
 * ignored.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.view.animation.Animation;

class EnterAnimationListener implements Animation.AnimationListener {

    final MovieDetailAnimHandler handler;

    EnterAnimationListener(MovieDetailAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.activity.detailLinear.setVisibility(View.VISIBLE);
        // This is the same end state that CircularRevealListener sets, so both animation paths
        // leave the activity finishable with the title bar shown.
        handler.activity.canFinish = true;
        handler.activity.showTitleBar(true);
        handler.activity.allRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
