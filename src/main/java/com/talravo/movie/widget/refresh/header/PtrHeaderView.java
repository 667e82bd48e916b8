/*
 * Shows the pull-to-refresh state as centred text, which PtrFrameLayout updates through
 * onPositionChange on every move of the header. The refresh flag decides the label first, then the
 * offset against the threshold. The optional bar is hidden whenever the header is pulled down at
 * all.
 */
package com.talravo.movie.widget.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talravo.movie.R;

/**
 * Header of a PtrFrameLayout: tells the user to pull, to release, or that the refresh runs. A
 * title bar handed to setMainBar is hidden while the header shows.
 */
public class PtrHeaderView extends TextView {

    private View mainBar;

    public PtrHeaderView(Context context) {
        super(context);
        // 20dp of padding above and below, converted to px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText(R.string.pull_to_refresh_pull_label);
    }

    public void setMainBar(View bar) {
        mainBar = bar;
    }

    /** Called by the frame whenever the header moves or the refresh starts or ends. */
    public void onPositionChange(int offset, int threshold, boolean refreshing) {
        setText(refreshing ? R.string.pull_to_refresh_refreshing_label
                : offset >= threshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
        if (mainBar != null) {
            mainBar.setVisibility(offset > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
