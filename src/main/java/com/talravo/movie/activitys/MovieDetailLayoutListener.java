/*
 * Adjusts the detail screen's layout just before a draw, once view sizes are known. It pushes the
 * title bar below the status bar and centres the middle title between the side buttons. It also
 * sizes the blur and poster images to the IMAGE_HEIGHT/IMAGE_WIDTH ratio and caps the movie name's
 * width. It then removes itself from headerFirstRl's observer so the adjustment runs once.
 */
package com.talravo.movie.activitys;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class MovieDetailLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    final MovieDetailActivity activity;

    MovieDetailLayoutListener(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {

        //实现沉浸式状态栏
        int statusBarHeight = activity.getStatusBarHeight();
        // A status bar height of 0 leaves both title bars as they are. Otherwise the title bar
        // gets a top margin of that height and the content bar grows by it, for example 75 px on
        // top of 150 gives 225.
        if (statusBarHeight != 0) {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) activity.titleAllRl.getLayoutParams();
            titleParams.setMargins(0, statusBarHeight, 0, 0);
            activity.titleAllRl.setLayoutParams(titleParams);

            RelativeLayout.LayoutParams titleContentParams = (RelativeLayout.LayoutParams) activity.titleContentAllRl.getLayoutParams();
            titleContentParams.height = statusBarHeight + activity.titleContentAllRl.getHeight();
            activity.titleContentAllRl.setLayoutParams(titleContentParams);
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.middleTitle.getLayoutParams();
        // The left margin equals the menu button's width and the right margin the back button's
        // width, so the title uses only the space between them.
        param.setMargins(activity.menuRl.getWidth(), 0, activity.backRl.getWidth(), 0);
        activity.middleTitle.setLayoutParams(param);

        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) activity.headerFirstRl.getLayoutParams();
        headerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        headerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        activity.headerFirstRl.setLayoutParams(headerParams);

        RelativeLayout.LayoutParams blurParams = (RelativeLayout.LayoutParams) activity.blurImage.getLayoutParams();
        blurParams.width = activity.titleAllRl.getWidth();
        // Multiplying before dividing keeps integer precision. The height scales the title bar's
        // width by IMAGE_HEIGHT/IMAGE_WIDTH, and subImage below gets the same height.
        blurParams.height = activity.titleAllRl.getWidth() * MovieDetailActivity.IMAGE_HEIGHT / MovieDetailActivity.IMAGE_WIDTH;
        activity.blurImage.setLayoutParams(blurParams);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) activity.subImage.getLayoutParams();
        imageParams.height = activity.titleAllRl.getWidth() * MovieDetailActivity.IMAGE_HEIGHT / MovieDetailActivity.IMAGE_WIDTH;
        activity.subImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) activity.movieName.getLayoutParams();
        // The cap leaves room for likeImage, twice scoreFront's width and a further 200 px. For
        // example, 1080 - 60 - 2*40 - 200 = 740, so a 900 px name is cut to 740 while a 600 px
        // name keeps WRAP_CONTENT.
        int maxNameWidth = activity.titleAllRl.getWidth() - activity.likeImage.getWidth() - activity.scoreFront.getWidth() * 2 - 200;
        if (activity.movieName.getWidth() > maxNameWidth) {
            nameParams.width =  maxNameWidth;
        } else {
            nameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        activity.movieName.setLayoutParams(nameParams);

        activity.headerFirstRl.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the current draw pass go ahead; the new layout params take effect on
        // the next layout.
        return true;
    }
}
