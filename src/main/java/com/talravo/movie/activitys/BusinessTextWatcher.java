/*
 * Counts the characters of the activity's message field after every edit and shows, in
 * textNumView, either how many remain under a 200-character limit in gray or how far the text is
 * over it in red.
 */
package com.talravo.movie.activitys;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.talravo.movie.R;

class BusinessTextWatcher implements TextWatcher {
    final BusinessCooperActivity activity;

    BusinessTextWatcher(BusinessCooperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is read from messageEdit itself, not from s. For example, 230 characters
        // shows red 30, 150 shows gray 50, and exactly 200 shows gray 0.
        if (activity.messageEdit.length() > 200) {
            activity.textNumView.setTextColor(Color.RED);
            activity.textNumView.setText("" + (activity.messageEdit.length() - 200) + "");
        } else {
            activity.textNumView.setTextColor(activity.getResources().getColor(R.color.gray));
            activity.textNumView.setText("" + (200 - activity.messageEdit.length()) + "");
        }
    }
}
