package com.talravo.movie.other;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Applies the status bar height as top margin of the player's title container once, before it is drawn.
 */
class ContentTopInsetListener implements ViewTreeObserver.OnPreDrawListener {
    final int topInset;
    final NewLightAppPlayer player;

    ContentTopInsetListener(NewLightAppPlayer player, int topInset) {
        this.player = player;
        this.topInset = topInset;
    }

    @Override
    public boolean onPreDraw() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) player.titleContainer.getLayoutParams();
        lp.setMargins(0, topInset, 0, 0);
        player.titleContainer.setLayoutParams(lp);
        player.titleContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
