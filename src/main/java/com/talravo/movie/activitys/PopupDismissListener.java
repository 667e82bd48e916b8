package com.talravo.movie.activitys;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final MovieActivity a;

    PopupDismissListener(MovieActivity obj)
    {
        a = obj;
    }

    @Override
    public void onDismiss()
    {
        if (!a.sharePopupWindow.isShowing())
        {
            a.sharePopBgView.setVisibility(8);
        }
    }
}
