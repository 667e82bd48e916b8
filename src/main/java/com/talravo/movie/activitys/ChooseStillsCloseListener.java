/*
 * Click listener that closes the stills-choosing activity: any tap on the attached view calls
 * finish() on it.
 */
package com.talravo.movie.activitys;

import android.view.View;

class ChooseStillsCloseListener implements View.OnClickListener{
	
	final ChooseStillsActivity activity;
	
	ChooseStillsCloseListener(ChooseStillsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
