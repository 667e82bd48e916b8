/*
 * Runs the movie detail screen's opening animation on the main thread, chosen by message code.
 * Code 999 starts the poster transition onto subImage, attaches the enter animation to
 * detailLinear, copies subImage's drawable into blurImage and calls scheduleTask.
 * EnterAnimationListener completes that path. Code 998 instead grows allRl out of a circle centred
 * on blurImage, and CircularRevealListener completes that path. Any other code does nothing.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talravo.movie.R;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

class MovieDetailAnimHandler extends Handler {

    final MovieDetailActivity activity;

    MovieDetailAnimHandler(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Animation enterAnimation;
        switch (msg.what) {
            case 999:
                enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_movie_detail_enter_rl);
                enterAnimation.setAnimationListener(new EnterAnimationListener(this));
                activity.posterTransition = com.c.a.PosterTransition.forIntent(activity.getIntent()).setDuration(700).setTarget(activity.subImage).run(null);
                // setAnimation only attaches the animation; it plays when detailLinear is next
                // drawn.
                activity.detailLinear.setAnimation(enterAnimation);
                activity.blurImage.setImageDrawable(activity.subImage.getDrawable());
                activity.subImage.setVisibility(View.VISIBLE);
                activity.scheduleTask();
                break;
            case 998:
                // The end radius is the larger side of allRl. For example, a 1080x1920 container
                // reveals from radius 0 up to 1920, starting at blurImage's centre.
                int mInsertCircularRevealRadius = Math.max(activity.allRl.getWidth(), activity.allRl.getHeight());
                int mInsertStarsRevealX = activity.blurImage.getWidth() / 2;
                int mInsertStarsRevealY = activity.blurImage.getHeight() / 2;
                SupportAnimator animator = ViewAnimationUtils.createCircularReveal(activity.allRl, mInsertStarsRevealX, mInsertStarsRevealY, 0.0F, mInsertCircularRevealRadius);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(600);
                animator.addListener(new CircularRevealListener(this));
                // allRl is made visible before start so the growing circle has content to show.
                activity.allRl.setVisibility(View.VISIBLE);
                animator.start();
                break;
            default:
                break;
        }
    }
}
