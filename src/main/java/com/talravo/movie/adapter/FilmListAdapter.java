/*
 * List adapter that shows films as rows with poster, name, comment, starring, a grade split into
 * integer and decimal views, and a booking indicator. One click handler serves both the row
 * container and the buy button, told apart by view id. Each reads the row position from the tag
 * set in getView. A row tap opens MovieDetailActivity with request code 3. The buy button opens
 * CinemasActivity with request code 2.
 */
package com.talravo.movie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemasActivity;
import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.models.Film;
import com.talravo.movie.util.ImageLoader;

import java.util.ArrayList;

public class FilmListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Must be an Activity, because onClick casts it to start activities for a result.
     */
    private Context context;
    private ArrayList<Film> films;

    public FilmListAdapter(Context context, ArrayList<Film> films){
        this.context = context;
        this.films = films;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked to bind one.
        return films != null ? films.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return films != null ? films.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        FilmViewHolder viewHolder;
        View view = convertView;

        // Only newly inflated views get a holder and listeners. Recycled views reuse them, so
        // listeners are not stacked.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_film, null);

            viewHolder = new FilmViewHolder();
            viewHolder.container = (LinearLayout) view.findViewById(R.id.item_film_linear);
            viewHolder.poster = (ImageView) view.findViewById(R.id.item_film_image);
            viewHolder.bookingIcon = (ImageView) view.findViewById(R.id.item_film_booking);
            viewHolder.nameText = (TextView) view.findViewById(R.id.item_film_name);
            viewHolder.commentText = (TextView) view.findViewById(R.id.item_film_comment);
            viewHolder.actorText = (TextView) view.findViewById(R.id.item_film_actor);
            viewHolder.typeText = (TextView) view.findViewById(R.id.item_film_type);
            viewHolder.gradeInteger = (TextView) view.findViewById(R.id.item_film_single_digit);
            viewHolder.gradeDecimal = (TextView) view.findViewById(R.id.item_film_decimal);
            viewHolder.buyButton = (Button) view.findViewById(R.id.item_film_buy);

            viewHolder.container.setOnClickListener(this);
            viewHolder.buyButton.setOnClickListener(this);

            view.setTag(viewHolder);
        }

        viewHolder = (FilmViewHolder) view.getTag();
        if (viewHolder != null) {
            Film film = films.get(position);

            // Both tags (here and on the buy button below) are rewritten on each bind, because a
            // recycled view may now show another film.
            viewHolder.container.setTag(position);
            ImageLoader.display(film.pic, viewHolder.poster);
            viewHolder.nameText.setText(film.name);
            viewHolder.commentText.setText(film.comment);
            viewHolder.actorText.setText(film.starring);
            // point is the index of '.', or the length when there is none. For example, "8.5"
            // gives point 1, so the views show "8" and ".5". "9" gives point 1, so they show "9"
            // and "", with the dot kept in the decimal part.
            int point = film.grade.indexOf(".") < 0 ? film.grade.length() : film.grade.indexOf(".");
            viewHolder.gradeInteger.setText(film.grade.substring(0,point));
            viewHolder.gradeDecimal.setText(film.grade.substring(point, film.grade.length()));
            viewHolder.buyButton.setTag(position);
            // Booking "1" shows the icon and the booking time in the type view. "0" hides the icon
            // with GONE, freeing its space, and shows the genre instead.
            if(film.booking.equals("1")){
                viewHolder.bookingIcon.setVisibility(View.VISIBLE);
                viewHolder.typeText.setText(film.bookingTime);
            }else if(film.booking.equals("0")){
                viewHolder.bookingIcon.setVisibility(View.GONE);
                viewHolder.typeText.setText(film.type);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_film_linear: {
                Integer displayPosition = (Integer) v.getTag();
                // Guards against the list having become null or empty between bind and tap.
                if (films != null && films.size() != 0){
                    Intent intent = new Intent(context, MovieDetailActivity.class);
                    intent.putExtra("movieid", films.get(displayPosition).id);
                    intent.putExtra("intro", films.get(displayPosition).comment);
                    ((Activity)context).startActivityForResult(intent,3);
                }
                break;
            }
            case R.id.item_film_buy: {
                // Position comes from the buy button's own tag, set separately from the
                // container's tag in getView.
                Integer position = (Integer) v.getTag();
                if (films != null && films.size() != 0){
                    Film film = films.get(position);
                    Intent intent = new Intent(context, CinemasActivity.class);
                    intent.putExtra("movieid",film.id);
                    intent.putExtra("moviename",film.name);
                    ((Activity)context).startActivityForResult(intent,2);

                }
                break;
            }
        }
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    class FilmViewHolder {
        LinearLayout container;
        ImageView poster;
        ImageView bookingIcon;
        TextView nameText;
        TextView commentText;
        TextView actorText;
        TextView typeText;
        TextView gradeInteger;
        TextView gradeDecimal;
        Button buyButton;
    }

}
