/*
 * On message 124, loads the notice item's image into the pop-up, shows the close button, and wires
 * the close, image and shade click listeners. Each listener holds this handler to reach the
 * activity and the item. The handler then removes the item through ListUtils and, 2000 ms later,
 * posts 110, the code on which PopWindowHandler starts the show animation.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talravo.movie.R;
import com.talravo.movie.models.NotifyItem;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ListUtils;

class NotifyItemHandler extends Handler {
	final PopWindowActivity activity;
	final NotifyItem item;

	NotifyItemHandler(PopWindowActivity activity, NotifyItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 124) {
			ImageLoader.displayWithMode(item.imageUrl, activity.popImage,
					R.mipmap.movie_big_defualt_app_icon, 1);

			activity.closeButton.setVisibility(View.VISIBLE);
			activity.closeButton
					.setOnClickListener(new PopWindowCloseClickListener(
							NotifyItemHandler.this));

			activity.popImage
					.setOnClickListener(new PopWindowDetailClickListener(
							NotifyItemHandler.this));

			activity.shadeView
					.setOnClickListener(new PopWindowShadeClickListener(
							NotifyItemHandler.this));
			ListUtils.removeItem(item);
			activity.handler.sendEmptyMessageDelayed(110, 2000);
		}
	}

}
