/*
 * Receives the danmaku-list reply for FilmAdapter, stores it on the adapter, and has the adapter
 * save it and reload the overlay.
 */
package com.talravo.movie.adapter;

import android.os.Handler;
import android.os.Message;

import com.talravo.movie.models.DanmakuTotal;

class DanmakuHandler extends Handler {

	final FilmAdapter adapter;

	DanmakuHandler(FilmAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 135 is the one requestDanmakuList passes to ApiRequest together with this handler,
		// so only that reply is acted on and other codes fall through.
		case 135: // 获取弹幕列表
			adapter.danmakuTotal = (DanmakuTotal) msg.obj;
			adapter.saveDanmakuList();
			break;
		default:
			break;
		}
	}

}
