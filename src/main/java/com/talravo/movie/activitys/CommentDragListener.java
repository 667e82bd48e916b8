/*
 * Drag listener that declines every drag by returning false, so the view does not accept
 * drag-and-drop.
 */
package com.talravo.movie.activitys;

import android.view.DragEvent;
import android.view.View;

class CommentDragListener implements View.OnDragListener{
	
	final CommentShareActivity activity;
	
	CommentDragListener(CommentShareActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onDrag(View view, DragEvent event) {
		return false;
	}

}
