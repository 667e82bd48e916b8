/*
 * Timer task that toggles the soft keyboard through the input method service reached via the
 * parent adapter's comment field, so commentEditText must be set before the task runs.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputTask extends TimerTask {

    final ComingFilmAdapter parent;

    SoftInputTask(ComingFilmAdapter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) parent.commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
