/*
 * Letter-index tap that jumps the city list to the row for its letter.
 */
package com.talravo.movie.activitys;

import android.view.View;

class CityIndexClickListener implements View.OnClickListener {
	
	final LocationChooseActivity.LetterAdapter adapter;
	final int position;
	
	CityIndexClickListener(LocationChooseActivity.LetterAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Letters map to list rows as position*2+3. For example, position 0 goes to row 3 and
		// position 2 to row 7.
		adapter.activity.listView.setSelection((this.position * 2 + 3));
	}

}
