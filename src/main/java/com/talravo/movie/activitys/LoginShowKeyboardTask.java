/*
 * Timer task that asks the input method manager to show the soft keyboard for the phone field. It
 * passes flags 0, so neither the implicit nor the forced show flag is set.
 */
package com.talravo.movie.activitys;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

// 显示键盘
class LoginShowKeyboardTask extends TimerTask{

	final LoginActivity activity;
	
	LoginShowKeyboardTask(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager)activity.phoneEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.phoneEdit, 0);
	}
	
}
