/*
 * Main-thread handler for the order confirmation screen: a message with what 999 makes the
 * activity query payment status, and every other message is ignored.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class OrderHandler extends Handler
{
    final MovieConfirmOrderActivity activity;

    OrderHandler(MovieConfirmOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 999:
                activity.queryPayStatus();
                break;
            default:
                break;
        }   
    }
}
