/*
 * Opens the notice item's target when the pop-up image is tapped, then hides the pop-up content
 * and finishes the activity.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.view.View;

import com.talravo.movie.other.NewLightAppPlayer;

class PopWindowDetailClickListener implements View.OnClickListener {
	final NotifyItemHandler handler;

	PopWindowDetailClickListener(NotifyItemHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		if (handler.item.acttype == 1) {
			String url = handler.item.skip.replace("web://", "");
			Intent intent = new Intent(handler.activity,
					NewLightAppPlayer.class);
			intent.putExtra("url", url);
			intent.putExtra("", handler.item.briefly);
			handler.activity.startActivity(intent);
			handler.activity.contentView.setVisibility(View.INVISIBLE);
			handler.activity.finish();
		} else {
			Intent intent = new Intent(handler.activity,
					ActionDetailActivity.class);
			intent.putExtra("", handler.item.id);
			handler.activity.startActivityForResult(intent, 1);
			handler.activity.contentView.setVisibility(View.INVISIBLE);
			handler.activity.finish();
		}
	}
}
