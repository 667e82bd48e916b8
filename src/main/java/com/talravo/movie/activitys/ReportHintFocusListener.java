/*
 * Hides an EditText's hint while it has focus by parking the hint text in the view's tag, and
 * restores it from the tag when focus leaves.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.EditText;

class ReportHintFocusListener implements View.OnFocusChangeListener {
    final ReportActivity activity;

    ReportHintFocusListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText et = (EditText) v;
        if (!hasFocus) {
            // Depends on an earlier focus gain having stored the hint in the tag.
            et.setHint(et.getTag().toString());
        } else {
            et.setTag(et.getHint().toString());
            et.setHint("");
        }
    }
}
