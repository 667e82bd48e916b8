/*
 * Fades the title bar and shadow of the ticket screen as the page scrolls. Each message carries
 * the scroll offset in arg1. The offset is turned into a fraction of the title content height, and
 * that fraction sets the alpha values and the menu background. titleAlpha keeps the last fraction,
 * so each fade starts where the previous one ended.
 */
package com.talravo.movie.cinema;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talravo.movie.R;

class TitleFadeHandler extends Handler {
	final CinemaTicketFragment owner;

	TitleFadeHandler(CinemaTicketFragment fragment) {
        owner = fragment;
    }

	@Override
	public void handleMessage(Message msg) {
		if(msg.what==owner.scrollMessageCode){
			owner.scrollY = msg.arg1;
			owner.titleContentLayout.setVisibility(View.VISIBLE);
			float height = owner.titleContentLayout.getHeight();
			// e.g. 150 px scrolled over a 300 px title gives 0.5; from 0.5 up the menu background
			// turns transparent, and below it uses the detail background image.
			owner.scrollY = owner.scrollY/height;
			if(owner.scrollY>=0.5){
				owner.menuLayout.setBackgroundResource(R.color.transparent);
			}
			if(owner.scrollY<0.5){
				owner.menuLayout.setBackgroundResource(R.mipmap.movie_detail_background);
			}
			
			// Zero-duration animators set the alpha at once. When scrollPosition is not 0, the
			// title is shown fully and the shadow is hidden.
			if(owner.scrollPosition==0){
				ObjectAnimator.ofFloat(owner.titleContentLayout, "alpha", owner.titleAlpha, owner.scrollY).setDuration(0).start();
				ObjectAnimator.ofFloat(owner.shadowImage, "alpha", owner.titleAlpha, 1-owner.scrollY).setDuration(0).start();
			}else{
				ObjectAnimator.ofFloat(owner.titleContentLayout, "alpha", owner.titleAlpha, 1).setDuration(0).start();
				ObjectAnimator.ofFloat(owner.shadowImage, "alpha", owner.titleAlpha, 0).setDuration(0).start();
			}

			owner.titleAlpha = owner.scrollY;
			// Once the scroll reaches the full title height, the shadow hides and the middle title
			// shows.
			if(owner.scrollY>=1){
				owner.shadowImage.setVisibility(View.INVISIBLE);
				owner.titleContentLayout.setVisibility(View.VISIBLE);
				owner.middleTitleText.setVisibility(View.VISIBLE);
			}else{
				if(owner.scrollPosition==0){
					owner.shadowImage.setVisibility(View.VISIBLE);
					owner.middleTitleText.setVisibility(View.INVISIBLE);
				}
			}
		}
		super.handleMessage(msg);
	}
}
