/*
 * Shows a fixed toast when a news row is long-pressed.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.talravo.movie.util.ToastUtil;

class NewsLongClickListener implements AdapterView.OnItemLongClickListener {
    final NewsCenterActivity activity;

    NewsLongClickListener(NewsCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.show(" long click");
        // Returning false marks the long press as not consumed, so the row's normal click can
        // still fire.
        return false;
    }
}
