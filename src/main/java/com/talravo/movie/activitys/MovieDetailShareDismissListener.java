/*
 * Hides the share popup's dim background on MovieDetailActivity when the share popup is dismissed,
 * unless the popup is showing again by then.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.PopupWindow;

class MovieDetailShareDismissListener implements PopupWindow.OnDismissListener {
    final MovieDetailActivity activity;

    MovieDetailShareDismissListener(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The showing state is checked again so the background stays visible if the popup has been
        // reopened.
        if (!activity.sharePopup.isShowing()) {
            activity.sharePopBg.setVisibility(View.GONE);
        }
    }
}
