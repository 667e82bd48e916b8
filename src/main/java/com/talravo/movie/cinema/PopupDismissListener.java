/*
 * When the filter popup is dismissed and is no longer showing, it hides the predict image and
 * clears the selected state of both the order and area filter tabs.
 */
package com.talravo.movie.cinema;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final CinemaFragment owner;

	PopupDismissListener(CinemaFragment fragment) {
        owner = fragment;
    }

	@Override
    public void onDismiss() {
        if(!owner.popWindow.isShowing()){
            owner.predictImage.setVisibility(View.GONE);
            owner.orderContainer.setSelected(false);
            owner.areaContainer.setSelected(false);
        }
    }
}
