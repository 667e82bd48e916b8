/*
 * Handler for the seat page with no handling of its own; every message goes straight to the base
 * Handler.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class SelectSeatHandler extends Handler {

    final MovieSelectSeatActivity activity;

    SelectSeatHandler(MovieSelectSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
