/*
 * Sizes the cover image once, before its first draw, to the scroll view's width, with the height
 * kept to the image's aspect ratio.
 */
package com.talravo.movie.activitys;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class CoverSizeListener implements ViewTreeObserver.OnPreDrawListener
{
    final ActionDetailActivity activity;

    CoverSizeListener(ActionDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw()
    {
      LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) activity.image.getLayoutParams();
       
      params.width = activity.scrollView.getWidth();
      // 按图片宽高比例计算高度
      params.height = (int) (params.width * activity.imageHeight / activity.imageWidth);
      activity.image.setLayoutParams(params);
   
      // Removed after one pass so the size is set only once; returning true lets this draw go
      // ahead.
      activity.image.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
