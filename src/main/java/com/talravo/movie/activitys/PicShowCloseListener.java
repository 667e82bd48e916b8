/*
 * Closes the photo popup when tapped and ends the MoviePicShow page tracking in both analytics
 * agents the app calls.
 */
package com.talravo.movie.activitys;

import android.view.View;

import com.tendcloud.tenddata.TCAgent;

class PicShowCloseListener implements View.OnClickListener {

    final MovieDetailActivity activity;

    PicShowCloseListener(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stagePopup.dismiss();
        com.umeng.analytics.MobclickAgent.onPageEnd("MoviePicShow");
        TCAgent.onPageEnd(activity, "MoviePicShow");
    }
}
