/*
 * Keeps the photo viewer in step with the selected page by updating the 1-based counter, the
 * current cover URL and the share data's img_url.
 */
package com.talravo.movie.activitys;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final MovieDetailActivity activity;

    ImagePageChangeListener(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position starts at 0, so with 6 photos the third page shows 3/6. imageUrls needs an
        // entry for every page position.
        activity.stageIndicator.setText(position + 1 + "/" + activity.photoCount);
        activity.coverUrl = activity.imageUrls[position];
        activity.photoShareData.put("img_url", activity.coverUrl);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
