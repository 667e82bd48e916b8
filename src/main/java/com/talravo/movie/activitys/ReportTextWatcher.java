/*
 * After each edit, updates the report screen's counter to show how far the content is from a
 * 200-character limit.
 */
package com.talravo.movie.activitys;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.talravo.movie.R;

class ReportTextWatcher implements
        TextWatcher {
    final ReportActivity activity;

    ReportTextWatcher(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts activity.content rather than the Editable passed in. Over the limit the counter
        // turns red and shows the excess, so 215 characters shows 15.
        if (activity.content.length() > 200) {
            activity.countView.setTextColor(Color.RED);
            activity.countView
                    .setText(""
                            + (activity.content.length() - 200)
                            + "");
        } else {
            // At or under the limit the counter is gray and shows what remains: 180 characters
            // shows 20, and exactly 200 shows 0.
            activity.countView.setTextColor(activity.getResources()
                    .getColor(R.color.gray));
            activity.countView
                    .setText(""
                            + (200 - activity.content
                            .length()) + "");
        }

    }
}
