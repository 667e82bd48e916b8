/*
 * Focus listener for EditText fields. On focus it stashes the hint in the view's tag and clears
 * it; on losing focus it puts the hint back from the tag.
 */
package com.talravo.movie.activitys;

import android.view.View;
import android.widget.EditText;

class LoginHintFocusListener implements View.OnFocusChangeListener{

	final LoginActivity activity;
	
	LoginHintFocusListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast requires this listener to be attached to EditText views only.
		EditText et = (EditText) v;
	    if (!et.hasFocus()){
	    	et.setHint((String)et.getTag());
	    }else{
	    	et.setTag(et.getHint());
	    	et.setHint("");
	    }
	}

}
