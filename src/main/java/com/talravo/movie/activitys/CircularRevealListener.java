/*
 * Completes the circular reveal started by MovieDetailAnimHandler. When the reveal ends, it hides
 * subImage, allows the activity to finish and shows its title bar.
 */
package com.talravo.movie.activitys;

import android.view.View;

import io.codetail.animation.SupportAnimator;

class CircularRevealListener implements SupportAnimator.AnimatorListener {

    final MovieDetailAnimHandler handler;

    CircularRevealListener(MovieDetailAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd() {
        // If subImage is null, all three steps are skipped and canFinish keeps its previous value.
        if (handler.activity.subImage != null) {
            handler.activity.subImage.setVisibility(View.INVISIBLE);
            handler.activity.canFinish = true;
            handler.activity.showTitleBar(true);
        }
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationCancel() {

    }

    @Override
    public void onAnimationRepeat() {

    }
}
