/*
 * Swaps an EditText's hint into its tag when it gains focus, so the field looks empty while
 * focused, and copies the tag back as the hint when focus leaves.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.EditText;

class BusinessCooperFocusListener implements View.OnFocusChangeListener {
	final BusinessCooperActivity activity;

	BusinessCooperFocusListener(BusinessCooperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText et = (EditText) v;
		if (!hasFocus) {
			et.setHint(et.getTag().toString());
		} else {
			et.setTag(et.getHint().toString());
			et.setHint("");
		}
	}
}
