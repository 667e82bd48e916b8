/*
 * Shows a fixed toast when a ticket row is long-pressed.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.talravo.movie.util.ToastUtil;

class TicketLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyTicketsActivity activity;

    TicketLongClickListener(MyTicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.show(" long click");
        // Returning false leaves the long press unconsumed, so the row's normal click can still
        // fire.
        return false;
    }
}
