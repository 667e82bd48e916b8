/*
 * Fades the detail screen's title bar in and its top shadow out as the content scrolls. It acts on
 * messages whose what equals titleAlphaWhat; arg1 carries an offset that is divided by
 * titleContent's height. The resulting ratio is stored in lastTitleAlpha, so each message animates
 * from the previous alpha to the new one.
 */
package com.talravo.movie.activitys;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.talravo.movie.R;

class RecommendScrollHandler extends Handler {

    final MovieDetailActivity activity;

    RecommendScrollHandler(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == activity.titleAlphaWhat) {
            activity.titleOffset = msg.arg1;
            activity.titleContent.setVisibility(View.VISIBLE);
            float height = activity.titleContent.getHeight();
            Log.d("Recom", "deviation:" + activity.titleOffset + "height:" + height + "firstVisiblePosition:" + activity.firstVisibleItem);

            // The offset becomes a ratio of the title height. For example, 60 px over a 120 px
            // title gives 0.5, which also switches the side buttons to a transparent background.
            activity.titleOffset = activity.titleOffset / height;
            if (activity.titleOffset >= 0.5) {
                activity.menuRl.setBackgroundResource(R.color.transparent);
                activity.backRl.setBackgroundResource(R.color.transparent);
            }
            if (activity.titleOffset < 0.5) {
                activity.menuRl.setBackgroundResource(R.mipmap.movie_detail_background);
                activity.backRl.setBackgroundResource(R.mipmap.movie_detail_background);
            }
            // While the first row is at the top, the title alpha follows the ratio and the shadow
            // follows its complement, for example 0.3 and 0.7. Once the list has scrolled past
            // that row, the title is made opaque and the shadow fully transparent.
            if (activity.firstVisibleItem == 0) {
                // A duration of 0 applies the end value at once.
                ObjectAnimator.ofFloat(activity.titleContent, "alpha", activity.lastTitleAlpha, activity.titleOffset).setDuration(0).start();
                ObjectAnimator.ofFloat(activity.topShadowImage, "alpha", activity.lastTitleAlpha, 1 - activity.titleOffset).setDuration(0).start();
            }
            else{
                ObjectAnimator.ofFloat(activity.topShadowImage, "alpha", activity.lastTitleAlpha, 0).setDuration(0).start();
                ObjectAnimator.ofFloat(activity.titleContent, "alpha", activity.lastTitleAlpha, 1).setDuration(0).start();
            }
            activity.lastTitleAlpha = activity.titleOffset;
            // At a ratio of 1 or more, the middle title shows and the shadow is hidden. Below 1,
            // they are reset only while the first row is at the top; otherwise they keep their
            // last state.
            if (activity.titleOffset >= 1) {
                activity.topShadowImage.setVisibility(View.INVISIBLE);
                activity.titleContent.setVisibility(View.VISIBLE);
                activity.middleTitle.setVisibility(View.VISIBLE);
            } else {
                if (activity.firstVisibleItem == 0) {
                    activity.middleTitle.setVisibility(View.INVISIBLE);
                    activity.topShadowImage.setVisibility(View.VISIBLE);
                }
            }
        }
        super.handleMessage(msg);
    }
}
