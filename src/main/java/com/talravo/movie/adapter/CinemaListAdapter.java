/*
 * Mixed list adapter for the cinema tab. Each item's class picks the row type: a Collection
 * becomes the favourite block, an Integer becomes a sort heading and anything else is treated as a
 * CinemaV2. Movie, city, day, sort and location are set through setters and read when rows are
 * bound or clicked. A cinema tap opens CinemaDetailsActivity with those values, and the "more"
 * link opens MyCollectionActivity with the coordinates.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemaDetailsActivity;
import com.talravo.movie.activitys.MyCollectionActivity;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.models.Collection;

import java.util.ArrayList;

/**
 * 影院列表: 常去影院(Collection, 显示前两家和"更多")、排序标题(Integer)和影院(CinemaV2).
 * 点击影院进入影院详情.
 */
public class CinemaListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * These type numbers must stay between 0 and getViewTypeCount() - 1 for ListView recycling.
     */
    private static final int TYPE_CINEMA = 0;
    private static final int TYPE_COLLECTION = 1;
    private static final int TYPE_HEADER = 2;

    private Context context;
    private ArrayList<Object> items;

    /**
     * These default to empty strings, so a detail screen opened before the setters run receives ""
     * rather than null.
     */
    private String movieId = "";
    private String cityId = "";
    private String detailDay = "";
    /**
     * Any value other than "price" shows the distance heading.
     */
    private String sortType = "pos";
    /**
     * Starts at 0.0 until setLocation is called. Only the "more" link sends it.
     */
    private double longitude;
    private double latitude;

    public CinemaListAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * None of the setters refresh the list. Click handlers use the new value at once, but the
     * headings change only when rows are bound again.
     */
    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setDetailDay(String detailDay) {
        this.detailDay = detailDay;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods assume it is not null.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // The checks run in order, so a Collection or an Integer never reaches the CinemaV2 cast
        // in getView.
        if (item instanceof Collection) {
            return TYPE_COLLECTION;
        } else if (item instanceof Integer) {
            return TYPE_HEADER;
        }
        return TYPE_CINEMA;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types so that convertView always comes from a row of
        // the same type.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            if (convertView == null) {
                // The inflated root is used directly as a TextView, so that layout's root must be
                // a TextView.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cinema_list_distance, null);
            }
            // 按距离或按价格排序
            ((TextView) convertView).setText("price".equals(sortType) ? "价格最低" : "离我最近");
        } else if (type == TYPE_COLLECTION) {
            CollectionHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cinema_list_selection, null);
                holder = new CollectionHolder();
                holder.moreLayout = convertView.findViewById(R.id.item_cinema_frag_selection_more_linear);
                holder.moreLayout.setOnClickListener(this);
                // The block holds two fixed cinema slots, each wired through its own set of ids.
                holder.first = new CinemaHolder(convertView, R.id.cinema_item_main_frag_selection_first_linear,
                        R.id.cinema_item_main_first_name_txt, R.id.cinema_item_main_first_address_txt,
                        R.id.cinema_item_main_first_low_price_txt, R.id.cinema_item_main_first_distance_txt,
                        R.id.item_cinema_selection_first_parity_txt, R.id.item_cinema_selection_first_antipode_txt);
                holder.second = new CinemaHolder(convertView, R.id.cinema_item_main_frag_selection_second_linear,
                        R.id.cinema_item_main_frag_second_name_txt, R.id.cinema_item_main_frag_second_address_txt,
                        R.id.cinema_item_main_frag_second_low_price_txt, R.id.cinema_item_main_frag_second_distance_txt,
                        R.id.item_cinema_selection_second_parity_txt, R.id.item_cinema_selection_second_antipode_txt);
                convertView.setTag(holder);
            } else {
                holder = (CollectionHolder) convertView.getTag();
            }
            ArrayList<CinemaV2> cinemas = ((Collection) items.get(position)).collection;
            // Slots without a cinema are hidden. For example, a one-cinema collection shows only
            // the first slot, and an empty one shows neither.
            bindCinema(holder.first, cinemas.size() > 0 ? cinemas.get(0) : null);
            bindCinema(holder.second, cinemas.size() > 1 ? cinemas.get(1) : null);
        } else {
            CinemaHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cinema_normal_cinema, null);
                holder = new CinemaHolder(convertView, R.id.item_cinema_frag_normal_linear,
                        R.id.cinema_item_main_frag_normal_name_txt, R.id.cinema_item_main_frag_normal_address_txt,
                        R.id.cinema_item_main_frag_normal_low_price_txt, R.id.cinema_item_main_frag_normal_distance_txt,
                        R.id.item_cinema_frag_selection_normal_parity_txt, R.id.item_cinema_frag_selection_normal_antipode_txt);
                convertView.setTag(holder);
            } else {
                holder = (CinemaHolder) convertView.getTag();
            }
            // Anything that is not a Collection or an Integer is cast to CinemaV2 here.
            bindCinema(holder, (CinemaV2) items.get(position));
        }
        return convertView;
    }

    private void bindCinema(CinemaHolder holder, CinemaV2 cinema) {
        // A null cinema hides the slot, and a later bind with a cinema shows it again, so recycled
        // blocks stay right.
        if (cinema == null) {
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        // The tag is what onClick reads, so it is reset on each bind for recycled rows.
        holder.itemLayout.setTag(cinema);
        holder.nameText.setText(cinema.name);
        holder.addressText.setText(cinema.address);
        holder.priceText.setText(cinema.price);
        holder.distanceText.setText(cinema.length);
        // The channel title goes into parityText.
        holder.parityText.setText(cinema.channelTitle);
        // Only "1" shows the group-buy text. INVISIBLE keeps its space.
        holder.groupText.setVisibility("1".equals(cinema.hasGroupOn) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The "more" link is recognised by its id. Every other click comes from a CinemaHolder
        // layout whose tag holds a CinemaV2.
        if (v.getId() == R.id.item_cinema_frag_selection_more_linear) {
            Intent intent = new Intent(context, MyCollectionActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            context.startActivity(intent);
        } else {
            CinemaV2 cinema = (CinemaV2) v.getTag();
            Intent intent = new Intent(context, CinemaDetailsActivity.class);
            intent.putExtra("cinemaId", cinema.cinemaId);
            intent.putExtra("cinemaName", cinema.name);
            intent.putExtra("hasgroupon", cinema.hasGroupOn);
            intent.putExtra("movieId", movieId);
            intent.putExtra("cityid", cityId);
            intent.putExtra("detailday", detailDay);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the "more" link and the two cinema slots of one favourite block.
     */
    class CollectionHolder {
        View moreLayout;
        CinemaHolder first;
        CinemaHolder second;
    }

    /**
     * Finds one cinema's views by the given ids, which differ between the favourite and normal
     * layouts. It also registers the adapter as the click listener, so clicks are wired only when
     * the row is inflated.
     */
    class CinemaHolder {
        View itemLayout;
        TextView nameText;
        TextView addressText;
        TextView priceText;
        TextView distanceText;
        TextView parityText;
        TextView groupText;

        CinemaHolder(View view, int layoutId, int nameId, int addressId, int priceId, int distanceId, int parityId, int groupId) {
            itemLayout = view.findViewById(layoutId);
            itemLayout.setOnClickListener(CinemaListAdapter.this);
            nameText = (TextView) view.findViewById(nameId);
            addressText = (TextView) view.findViewById(addressId);
            priceText = (TextView) view.findViewById(priceId);
            distanceText = (TextView) view.findViewById(distanceId);
            parityText = (TextView) view.findViewById(parityId);
            groupText = (TextView) view.findViewById(groupId);
        }
    }
}
