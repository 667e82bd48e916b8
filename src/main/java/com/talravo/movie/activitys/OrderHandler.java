package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class OrderHandler extends Handler
{
    final MovieConfirmOrderActivity a;

    OrderHandler(MovieConfirmOrderActivity obj)
    {
        a = obj;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 999:
                a.queryPayStatus();
                break;
            default:
                break;
        }   
    }
}
