/*
 * Receives the replies to MyApplication's static requests, keyed by request code. Code 2 answers
 * requestUserInfo, -9998 asks for the user info again, and 23 answers requestLocation. All state
 * changes are made to MyApplication's static fields.
 */
package com.talravo.movie;

import android.os.Handler;
import android.os.Message;

import com.talravo.movie.models.UserInfo;
import com.talravo.movie.util.UserSession;

final class MainHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // user info received
            case 2:
                // The counter is reset on success, so each later lapse again gets up to three
                // re-requests.
                MyApplication.retryCount = 0;
                MyApplication.userInfo = (UserInfo) msg.obj;
                UserSession.saveUser(MyApplication.userInfo);
                // Runs only after the new user is stored, because syncUserInfo reads
                // MyApplication.userInfo to set phone and loggedIn.
                MyApplication.syncUserInfo();
                break;
            // login lapsed: ask for the user info again, up to three times
            case -9998:
                if (MyApplication.retryCount < 3) {
                    MyApplication.retryCount++;
                    MyApplication.requestUserInfo();
                }
                break;
            case 23:
                MyApplication.cityTel = (String) msg.obj;
                break;
        }
    }
}
