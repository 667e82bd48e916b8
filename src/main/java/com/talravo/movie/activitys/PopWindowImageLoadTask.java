/*
 * When run, posts message 124 to the given handler, so the work moves onto that handler's thread;
 * 124 is the code on which NotifyItemHandler loads the pop-up image.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;

class PopWindowImageLoadTask implements Runnable {
	final PopWindowActivity activity;
	final Handler handler;

	PopWindowImageLoadTask(PopWindowActivity activity,
								  Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = 124;
		handler.sendMessage(msg);
	}
}
