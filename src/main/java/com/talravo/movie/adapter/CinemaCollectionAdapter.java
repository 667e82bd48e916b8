/*
 * List adapter for favourite cinemas. Each row shows name, address, lowest price, distance,
 * channel title and a group-buy marker. The row's click listener is set once when the row is
 * inflated, and the current CinemaV2 is put in the row's tag on every bind. onClick reads that tag
 * and opens CinemaDetailsActivity with the row position as the request code.
 */
package com.talravo.movie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemaDetailsActivity;
import com.talravo.movie.models.CinemaV2;

import java.util.ArrayList;

/**
 * 我收藏的影院, 点击进入影院详情.
 */
public class CinemaCollectionAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<CinemaV2> cinemas;

    public CinemaCollectionAdapter(Context context, ArrayList<CinemaV2> cinemas) {
        this.context = context;
        this.cinemas = cinemas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView assume it is not null.
        return cinemas != null ? cinemas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cinemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate and cache their views in a ViewHolder kept in the row tag. Recycled
        // rows only rebind data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_cinema, null);
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.cinema_linear);
            holder.itemLayout.setOnClickListener(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.cinema_name_txt);
            holder.addressText = (TextView) convertView.findViewById(R.id.cinema_address_txt);
            holder.priceText = (TextView) convertView.findViewById(R.id.cinema_low_price_txt);
            holder.distanceText = (TextView) convertView.findViewById(R.id.cinema_distance_txt);
            holder.channelText = (TextView) convertView.findViewById(R.id.cinema_comp_num_txt);
            holder.groupText = (TextView) convertView.findViewById(R.id.cinema_lately_group_buy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CinemaV2 cinema = cinemas.get(position);
        // The tag is reset on each bind because recycled rows would otherwise open the cinema they
        // showed before.
        holder.itemLayout.setTag(cinema);
        holder.nameText.setText(cinema.name);
        holder.addressText.setText(cinema.address);
        holder.priceText.setText(cinema.price);
        holder.distanceText.setText(cinema.length);
        holder.channelText.setText(cinema.channelTitle);
        // Only the string "1" shows the group-buy marker. INVISIBLE keeps the row layout from
        // shifting.
        holder.groupText.setVisibility("1".equals(cinema.hasGroupOn) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        CinemaV2 cinema = (CinemaV2) v.getTag();
        // The detail screen gets the id, the name and the group-buy flag only. It gets no movie or
        // day.
        Intent intent = new Intent(context, CinemaDetailsActivity.class);
        intent.putExtra("cinemaId", cinema.cinemaId);
        intent.putExtra("cinemaName", cinema.name);
        intent.putExtra("hasgroupon", cinema.hasGroupOn);
        // 返回时 MyCollectionActivity.onActivityResult 按请求码(行号)移除已取消收藏的影院
        ((Activity) context).startActivityForResult(intent, cinemas.indexOf(cinema));
    }

    /**
     * Holds the views found once per inflated row.
     */
    class ViewHolder {
        View itemLayout;
        TextView nameText;
        TextView addressText;
        TextView priceText;
        TextView distanceText;
        TextView channelText;
        TextView groupText;
    }
}
