/*
 * Supplies cover-flow views for a list of MainMovie entries. Each cover is a poster of fixed size
 * with booking and recommendation badge images stacked over it in a RelativeLayout. getCoverView
 * reuses a CoverItemView when one is passed in, loads the poster with a pre-scaled default bitmap
 * as the fallback, and sets the badges from the movie's booking and recommend fields. The list
 * starts empty, not null, and setMovies replaces it by reference.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.models.MainMovie;
import com.talravo.movie.widget.coverflow.CoverFlowBaseAdapter;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;

import java.util.ArrayList;

public class MoviePosterAdapter extends CoverFlowBaseAdapter {

    /**
     * Poster size in dp, converted to pixels through DensityUtil wherever a cover view or the
     * default bitmap is sized; the fields are public and not final, so a change affects only
     * covers and bitmaps built afterward.
     */
    public static int POSTER_HEIGHT = 240;
    public static int POSTER_WIDTH = 170;
    private Context context;
    private final Bitmap defaultBitmap;

    private ArrayList<MainMovie> movies = new ArrayList<>();

    public MoviePosterAdapter(Context context) {
        this.context = context;
        // Decoded and scaled to the poster once, and shared by every cover as the fallback image
        // handed to ImageLoader.
        Bitmap decoded = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.main_defualt_app_icon);
        defaultBitmap = scaleToPoster(decoded);
    }

    /**
     * A null list makes getCount and getCoverView throw.
     */
    public void setMovies(ArrayList<MainMovie> movies) {
        this.movies = movies;
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverView(final int position, View convertView, ViewGroup parent) {
        CoverItemView coverView;
        if (convertView != null) {
            coverView = (CoverItemView) convertView;
        } else {
            // Only new covers get layout params, set here from the poster's dp size in pixels.
            coverView = new CoverItemView(context, position);
            coverView.setLayoutParams(new FancyCoverFlow.LayoutParams(DensityUtil.dpToPx(context, POSTER_WIDTH), DensityUtil.dpToPx(context, POSTER_HEIGHT)));
        }
        // An exception while loading the poster or setting the booking badge, for example a null
        // booking field, is printed, and the cover is still returned.
        try {

            ImageLoader.displayWithFallback(movies.get(position).pic, coverView.getImageView(), defaultBitmap, 3);
            coverView.getRelativeLayout().setBackgroundColor(Color.TRANSPARENT);

            // Booking "1" shows the badge and "0" hides it; any other value leaves the badge as
            // the reused view last had it.
            if (movies.get(position) != null && movies.get(position).booking.equals("1")) {
                coverView.getBookingImage().setVisibility(View.VISIBLE);
                coverView.getRecommendImage();
            } else if (movies.get(position).booking.equals("0")) {
                coverView.getBookingImage().setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A recommend value outside the three known tags shows the badge with whatever image it
        // already held; for a new cover that is the booking icon set in the constructor.
        if (!TextUtils.isEmpty(movies.get(position).recommend)) {
            coverView.getRecommendImage().setVisibility(View.VISIBLE);
            if (movies.get(position).recommend.equals("hotmovieid")) {
                coverView.getRecommendImage().setImageResource(R.mipmap.hot_play_recommend);
            } else if (movies.get(position).recommend.equals("planmovieid")) {
                coverView.getRecommendImage().setImageResource(R.mipmap.book_recommend);
            } else if (movies.get(position).recommend.equals("minpricemovieid")) {
                coverView.getRecommendImage().setImageResource(R.mipmap.low_price_recommend);
            }
        } else {
            // INVISIBLE keeps the badge's layout space inside the RelativeLayout.
            coverView.getRecommendImage().setVisibility(View.INVISIBLE);
        }

        return coverView;
    }

    /**
     * Scales to exactly the poster's pixel size without keeping the aspect ratio. At density 2
     * (340×480 px), a 100×150 bitmap gets factors 3.4 and 3.2. The density comes from the
     * application context, so the method can be called statically.
     */
    public static Bitmap scaleToPoster(Bitmap bitmap) {
        int width = DensityUtil.dpToPx(MyApplication.getAppContext(), POSTER_WIDTH);
        int height = DensityUtil.dpToPx(MyApplication.getAppContext(), POSTER_HEIGHT);
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A vertical LinearLayout holding one RelativeLayout that stacks the poster, the booking badge
     * and the recommend badge, drawn in that order, so later ones sit on top.
     */
    public class CoverItemView extends LinearLayout {

        private ImageView posterImage;
        private ImageView bookingImage;
        private ImageView recommendImage;
        private RelativeLayout imageContainer;


        /**
         * position is read only here: when that movie has a recommend tag, the booking badge is
         * pushed 20 dp down. A reused cover keeps the margin from the movie it was built for.
         */
        private CoverItemView(Context context, int position) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            posterImage = new ImageView(context);
            bookingImage = new ImageView(context);
            recommendImage = new ImageView(context);

            setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(MoviePosterAdapter.this.context, POSTER_WIDTH), DensityUtil.dpToPx(MyApplication.getAppContext(), POSTER_HEIGHT)));

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(MoviePosterAdapter.this.context, POSTER_WIDTH), DensityUtil.dpToPx(MyApplication.getAppContext(), POSTER_HEIGHT));
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            posterImage.setLayoutParams(imageParams);

            RelativeLayout.LayoutParams bookingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!TextUtils.isEmpty(movies.get(position).recommend)) {
                bookingParams.topMargin = DensityUtil.dpToPx(MoviePosterAdapter.this.context, 20.0F);
                bookingImage.setLayoutParams(bookingParams);
            } else {
                bookingImage.setLayoutParams(bookingParams);
            }

            bookingImage.setImageResource(R.mipmap.icon_main_frg_booking);

            // CENTER_INSIDE shrinks a poster larger than the view to fit and never enlarges a
            // smaller one.
            posterImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            imageContainer = new RelativeLayout(MoviePosterAdapter.this.context);

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(MoviePosterAdapter.this.context, POSTER_WIDTH), DensityUtil.dpToPx(MyApplication.getAppContext(), POSTER_HEIGHT));

            recommendImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Starts with the booking icon until getCoverView sets one of the recommend images.
            recommendImage.setImageResource(R.mipmap.icon_main_frg_booking);

            imageContainer.setLayoutParams(containerParams);
            imageContainer.addView(posterImage);
            imageContainer.addView(bookingImage);
            imageContainer.addView(recommendImage);


            addView(imageContainer);
        }

        private ImageView getImageView() {
            return posterImage;
        }

        private ImageView getBookingImage() {
            return bookingImage;
        }

        private ImageView getRecommendImage() {
            return recommendImage;
        }

        public RelativeLayout getRelativeLayout() {
            return imageContainer;
        }

    }
}
