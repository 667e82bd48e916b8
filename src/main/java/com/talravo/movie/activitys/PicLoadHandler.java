/*
 * Handles photo viewer messages on the main thread. Code 0 moves the pager to arg1 and updates the
 * counter, 101 shows a toast naming DOWNLOAD_DIR, and 998 shows a toast.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

import com.talravo.movie.util.ToastUtil;

class PicLoadHandler extends Handler {

    final MovieDetailActivity activity;

    PicLoadHandler(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // These are separate if statements, but a message has only one what value, so at most one
        // branch runs per message.
        if (msg.what == 0) {
            int position = msg.arg1;
            activity.stageIndicator.setText(position + 1 + "/" + activity.photoCount);
            activity.stageViewPager.setCurrentItem(position);
        }
        if (msg.what == 101) {
            ToastUtil.show("图片已经下载到" + MovieDetailActivity.DOWNLOAD_DIR);
        }

        if (msg.what == 998) {
            ToastUtil.show("");
        }


    }
}
