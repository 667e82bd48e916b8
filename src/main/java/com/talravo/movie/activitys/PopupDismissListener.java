/*
 * When MovieActivity's share popup closes, hides its background view, but only if the popup
 * reports it is no longer showing.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final MovieActivity activity;

    PopupDismissListener(MovieActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss()
    {
        if (!activity.sharePopupWindow.isShowing())
        {
            activity.sharePopBgView.setVisibility(View.GONE);
        }
    }
}
