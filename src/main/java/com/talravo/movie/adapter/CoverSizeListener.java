/*
 * Fixes a card's poster to a 720:400 shape from its measured width, so a width of 1080 gives a
 * height of 1080 * 400 / 720 = 600, and gives the comment overlay the same size. It also sets the
 * cinema picture's bottom margin to its current top offset. The listener removes itself after one
 * pass and returns true so the frame still draws.
 */
package com.talravo.movie.adapter;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class CoverSizeListener implements ViewTreeObserver.OnPreDrawListener {

    final ComingFilmAdapter adapter;
    final ComingFilmAdapter.FilmHolder holder;

    CoverSizeListener(ComingFilmAdapter adapter, ComingFilmAdapter.FilmHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.poster.getLayoutParams();
        params.width = holder.poster.getWidth();
        // Integer math multiplies before dividing, so a width of 1000 gives a height of 555.
        params.height = holder.poster.getWidth() * 400 / 720;
        holder.poster.setLayoutParams(params);

        FrameLayout.LayoutParams danmakuParams = (FrameLayout.LayoutParams) holder.danmakuView.getLayoutParams();
        danmakuParams.width = params.width;
        danmakuParams.height = params.height;
        holder.danmakuView.setLayoutParams(danmakuParams);

        LinearLayout.LayoutParams cinemaParams = (LinearLayout.LayoutParams) holder.cinemaPic.getLayoutParams();
        cinemaParams.bottomMargin = holder.cinemaPic.getTop();
        holder.cinemaPic.setLayoutParams(cinemaParams);

        holder.poster.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
