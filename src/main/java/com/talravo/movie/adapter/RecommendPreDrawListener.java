/*
 * Pre-draw callback for MainFragmentAdapter's recommendation card. getView creates one for each
 * card it inflates, giving it the adapter and that card's holder.
 */
package com.talravo.movie.adapter;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class RecommendPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final MainFragmentAdapter adapter;
    final MainFragmentAdapter.RecommendHolder holder;

    RecommendPreDrawListener(MainFragmentAdapter adapter, MainFragmentAdapter.RecommendHolder recommendHolder) {
        this.adapter = adapter;
        this.holder = recommendHolder;
    }

    @Override
    public boolean onPreDraw() {
        // One-shot: set the picture's bottom margin to its top offset, then unregister
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picture.getLayoutParams();
        // A picture laid out 12 px below the content's top gets a 12 px bottom margin.
        params.bottomMargin = holder.picture.getTop();
        holder.picture.setLayoutParams(params);
        holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this draw pass, so the card is laid out again with the new
        // margin before it is shown.
        return false;
    }
}
