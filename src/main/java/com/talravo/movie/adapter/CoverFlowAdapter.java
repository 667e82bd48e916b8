/*
 * Supplies the film cells for a cover-flow widget, each a fixed 94×148 dp frame showing a poster,
 * a price label and an optional booking badge. getCoverView reuses a recycled CoverItemView when
 * one is passed in and otherwise builds a new one, then binds the film at that position into it.
 * One placeholder bitmap is scaled by scaleBitmap to the 90×126 dp poster area in the constructor
 * and handed to every image load as the fallback. The film list comes from setFilms and is read on
 * each count, item and view request.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.models.CoverFlowFilm;
import com.talravo.movie.widget.coverflow.CoverFlowBaseAdapter;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;

import java.util.ArrayList;

public class CoverFlowAdapter extends CoverFlowBaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before any films are set.
     */
    private ArrayList<CoverFlowFilm> films = new ArrayList<>();
    private final Bitmap placeholder;
    public CoverFlowAdapter(Context context) {
        super();
        this.context = context;
        // Decoded and scaled to the cell once, and shared by every cell as the image fallback.
        Bitmap decoded = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.defualt_app_icon);
        placeholder = scaleBitmap(decoded);
    }

    /**
     * Keeps the caller's list itself rather than a copy and triggers no redraw, so the widget
     * shows the new films only after the caller notifies the adapter of the change.
     */
    public void setFilms(ArrayList<CoverFlowFilm> films) {

        this.films = films;
    }

    @Override
    public int getCount() {
        return films.size();
    }

    @Override
    public Object getItem(int position) {
        return films.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // replaced.
        return position;
    }

    @Override
    public View getCoverView(int position, View convertView, ViewGroup parent) {
        CoverItemView coverItemView = null;
        // A recycled cell is taken to be a CoverItemView already sized by an earlier call, so only
        // newly built cells get layout params.
        if (convertView != null) {
            coverItemView = (CoverItemView) convertView;
        } else {
            coverItemView = new CoverItemView(context);
            FancyCoverFlow.CoverFlowLayoutParams lp = new FancyCoverFlow.CoverFlowLayoutParams(DensityUtil.dpToPx(context,94), DensityUtil.dpToPx(context,148));
            coverItemView.setLayoutParams(lp);
        }
        ImageLoader.displayWithFallback(films.get(position).pic, coverItemView.getImageView(), placeholder, 2);
        coverItemView.getTextView().setText(films.get(position).minPrice + "元起");
        coverItemView.getRelativeLayout().setBackgroundColor(Color.TRANSPARENT);
        // Only the strings "1" and "0" change the badge; any other value leaves whatever
        // visibility a recycled cell had for its previous film.
        if(films.get(position).booking.equals("1")){
            coverItemView.getBookingImage().setVisibility(View.VISIBLE);
        }else if(films.get(position).booking.equals("0")){
            coverItemView.getBookingImage().setVisibility(View.GONE);
        }
        return coverItemView;
    }

    /**
     * 进行缩放
     * */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // Stretches the bitmap to exactly the poster area without keeping its aspect ratio; for
        // example, if the two targets come out as 180 and 252 px, a 90×90 px source gets scale
        // factors 2.0 and 2.8.
        int newWidth = DensityUtil.dpToPx(MyApplication.getAppContext(), 90);
        int newHeight = DensityUtil.dpToPx(MyApplication.getAppContext(), 126);

        Matrix matrix = new Matrix();
        float scaleW = ((float) newWidth) / bitmap.getWidth();
        float scaleH = ((float) newHeight) / bitmap.getHeight();
        matrix.postScale(scaleW, scaleH);
        // Filtering is on, so the scaled pixels are smoothed rather than sampled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Cell view built entirely in code; its constructor is private, so only this adapter creates
     * instances, and it reads the adapter's context through the outer instance.
     */
    public class CoverItemView extends LinearLayout {

        private RelativeLayout container;
        private ImageView cover;
        private ImageView bookingIcon;
        private TextView title;

        private CoverItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            cover = new ImageView(context);
            bookingIcon = new ImageView(context);
            title.getPaint().setAntiAlias(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 94), DensityUtil.dpToPx(MyApplication.getAppContext(), 148));
            setLayoutParams(lp);
            RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 90), DensityUtil.dpToPx(MyApplication.getAppContext(), 126));
            coverParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cover.setLayoutParams(coverParam);
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 94), DensityUtil.dpToPx(MyApplication.getAppContext(), 26));
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            title.setLayoutParams(titleLp);
            title.setTextSize(11);
            title.setTextColor(Color.rgb(255, 255, 255));
            title.setTypeface(Typeface.DEFAULT);
            title.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams bookingWidthAndHeightLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bookingWidthAndHeightLp.setMargins(DensityUtil.dpToPx(context,2),0,0,0);
            bookingIcon.setLayoutParams(bookingWidthAndHeightLp);
            bookingIcon.setImageResource(R.mipmap.icon_main_frg_booking);

            cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            container = new RelativeLayout(CoverFlowAdapter.this.context);
            LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(DensityUtil.dpToPx(CoverFlowAdapter.this.context, 94), DensityUtil.dpToPx(MyApplication.getAppContext(), 148));
            container.setLayoutParams(lpContainer);
            // Children added later draw above earlier ones in a RelativeLayout, so the title and
            // booking badge sit over the poster; the badge has no position rules and so lands at
            // the top-left, offset by its 2 dp left margin.
            container.addView(cover);
            container.addView(title);
            container.addView(bookingIcon);
            addView(container);
        }

        public TextView getTextView() {
            return title;
        }

        public ImageView getImageView() {
            return cover;
        }

        public ImageView getBookingImage(){
            return bookingIcon;
        }

        public RelativeLayout getRelativeLayout() {
            return container;
        }
    }
}
