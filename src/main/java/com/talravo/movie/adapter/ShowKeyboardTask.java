/*
 * Toggles the soft keyboard for the danmaku input. FilmAdapter schedules this 130 ms after opening
 * the dialog, once danmakuInput is set.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final FilmAdapter adapter;

	ShowKeyboardTask(FilmAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) adapter.danmakuInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
