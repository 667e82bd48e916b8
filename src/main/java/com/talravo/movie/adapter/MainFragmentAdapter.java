/*
 * Feeds a list of mixed rows: section headers (String items), cinema rows (CinemaV2) and a
 * recommended-cinema card (CinemaInfo). getItemViewType picks the layout from the item's class.
 * getView inflates a view and caches its children in a holder only when no recycled view is given,
 * then binds the row; bindCinemaItem grows or shrinks a strip of channel icons to match each
 * cinema's URL list. The adapter is also the click listener for all three row kinds: it reads data
 * back from view tags, opens CinemaDetailsActivity or MyCollectionActivity, and sends analytics
 * events. The location, movie id, city id and collection size setters feed onClick, which copies
 * those fields into intents or uses them in its tracking test.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemaDetailsActivity;
import com.talravo.movie.activitys.MyCollectionActivity;
import com.talravo.movie.cinema.CinemaInfo;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.models.CinemaV2;
import com.talravo.movie.widget.RoundedImageView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MainFragmentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * View type codes; getItemViewType picks one from the item's class, and getView branches on
     * it.
     */
    private static final int TYPE_SELECTION = 0;
    private static final int TYPE_NORMAL_CINEMA = 1;
    private static final int TYPE_RECOMMEND = 2;
    private static final int TYPE_RESERVED = 3;

    private Context context;
    private ArrayList<Object> items;

    /**
     * Passed to MyCollectionActivity when the collection header's "more" area is tapped; both stay
     * 0 until setLocation is called.
     */
    private double latitude;
    private double longitude;

    /**
     * Copied into every CinemaDetailsActivity intent; null until the setters are called.
     */
    private String movieId;
    private String cityId;

    /**
     * Set by getView to the position of the collection header. Together with collectionSize it
     * bounds which cinema rows onClick tracks: a header at position 2 with size 3 means taps on
     * cinema rows up to position 5 send the tracking event.
     */
    private int collectionPosition = 0;
    private int collectionSize = 0;

    public MainFragmentAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }


    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Number of cinema rows that follow the collection header; only used in onClick's tracking
     * test.
     */
    public void setCollectionSize(int size) {
        this.collectionSize = size;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A String gives a selection header, a CinemaV2 a cinema row and a CinemaInfo the
     * recommendation card. Any other item, or a position past the end, falls back to BaseAdapter's
     * default of 0, the same value as TYPE_SELECTION.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position < items.size()) {
            Object item = items.get(position);
            if (item instanceof String) {
                return TYPE_SELECTION;
            } else if (item instanceof CinemaV2) {
                return TYPE_NORMAL_CINEMA;
            } else if (item instanceof CinemaInfo) {
                return TYPE_RECOMMEND;
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // The list recycles a view only between rows that share one of these types, so each type
        // keeps its own holder layout.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView already carries the holder for this type in its tag, so child
        // views are looked up only when a view is first inflated.
        int type = getItemViewType(position);

        NormalCinemaHolder normalCinemaHolder = null;
        SelectionHolder selectionHolder = null;
        RecommendHolder recommendHolder = null;

        // Each branch inflates with no parent, caches the child views in a holder, makes this
        // adapter the click listener, and stores the holder as the view's tag.
        if (convertView == null) {
            if (type == TYPE_NORMAL_CINEMA) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_normal_cinema, null);
                normalCinemaHolder = new NormalCinemaHolder();
                normalCinemaHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_main_frag_normal_linear);
                normalCinemaHolder.itemLayout.setOnClickListener(this);
                normalCinemaHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.item_main_frag_normal_image_linear);
                normalCinemaHolder.imageScroll = (HorizontalScrollView) convertView.findViewById(R.id.item_main_frag_selection_normal_image_scroll);
                normalCinemaHolder.nameText = (TextView) convertView.findViewById(R.id.item_main_frag_normal_name_txt);
                normalCinemaHolder.lowPriceText = (TextView) convertView.findViewById(R.id.item_main_frag_normal_low_price_txt);
                normalCinemaHolder.addressText = (TextView) convertView.findViewById(R.id.item_main_frag_normal_address_txt);
                normalCinemaHolder.distanceText = (TextView) convertView.findViewById(R.id.item_main_frag_normal_distance_txt);
                normalCinemaHolder.parityText = (TextView) convertView.findViewById(R.id.item_main_frag_selection_normal_parity_txt);
                normalCinemaHolder.groupText = (TextView) convertView.findViewById(R.id.item_main_frag_selection_normal_antipode_txt);
                convertView.setTag(normalCinemaHolder);
            } else if (type == TYPE_SELECTION) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_list_selection, null);
                selectionHolder = new SelectionHolder();
                selectionHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.item_main_frag_selection_more_linear);
                selectionHolder.moreLayout.setOnClickListener(this);
                selectionHolder.titleText = (TextView) convertView.findViewById(R.id.item_main_frag_selection_title_name);
                selectionHolder.collectionLayout = (LinearLayout) convertView.findViewById(R.id.item_main_frag_selection_enter_collection);
                convertView.setTag(selectionHolder);
            } else if (type == TYPE_RECOMMEND) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_recommend_cinema, null);
                recommendHolder = new RecommendHolder();
                recommendHolder.content = (LinearLayout) convertView.findViewById(R.id.film_recommend_content);
                recommendHolder.picture = (ImageView) convertView.findViewById(R.id.film_recommend_cinema_pic);
                recommendHolder.nameText = (TextView) convertView.findViewById(R.id.film_recommend_cinema_name);
                recommendHolder.priceText = (TextView) convertView.findViewById(R.id.film_recommend_cinema_price);
                recommendHolder.content.setOnClickListener(this);
                // A one-shot pre-draw listener is added per inflated card, so the picture's margin
                // is set from its laid-out position before the first frame.
                recommendHolder.content.getViewTreeObserver().addOnPreDrawListener(new RecommendPreDrawListener(this, recommendHolder));
                convertView.setTag(recommendHolder);
            }
        }

        // Reading the holder from the tag covers both newly inflated and recycled views.
        if (type == TYPE_NORMAL_CINEMA) {
            normalCinemaHolder = (NormalCinemaHolder) convertView.getTag();
        } else if (type == TYPE_SELECTION) {
            selectionHolder = (SelectionHolder) convertView.getTag();
        } else if (type == TYPE_RECOMMEND) {
            recommendHolder = (RecommendHolder) convertView.getTag();
        }

        if (type == TYPE_NORMAL_CINEMA && normalCinemaHolder != null) {
            bindCinemaItem(position, normalCinemaHolder);
        } else if (type == TYPE_SELECTION && selectionHolder != null) {
            String selectionTitle = (String) items.get(position);
            selectionHolder.titleText.setText(selectionTitle);
            // Only the header with this exact title shows the collection entry and records its
            // position for onClick's tracking range; every other header hides the entry again.
            if (selectionTitle.equals("常去影院")) {
                collectionPosition = position;
                selectionHolder.collectionLayout.setVisibility(View.VISIBLE);
            } else {
                selectionHolder.collectionLayout.setVisibility(View.GONE);
            }
            // The title is stored on the "more" area so onClick can tell which section was tapped.
            selectionHolder.moreLayout.setTag(selectionTitle);
        } else if (type == TYPE_RECOMMEND && recommendHolder != null) {
            // Only item 0 is checked for null. The name and price come from item 0, the one
            // recommended cinema, not from the item at position.
            CinemaInfo info = (CinemaInfo) items.get(0);
            if (info != null) {
                recommendHolder.nameText.setText(info.cinemaName);
                // Keep one digit after the decimal point
                int end = info.price.indexOf(".") < 0 ? info.price.length() : info.price.indexOf(".");
                // This truncates rather than rounds: "35.56" becomes "35.5". A price without a
                // '.' or a digit after it is shown whole.
                String cinemaPrice = info.price.substring(0, Math.min(end + 2, info.price.length()));
                recommendHolder.priceText.setText(cinemaPrice);
            } else {
                // When item 0 is null the card is hidden, and the name and price are left as they
                // were.
                recommendHolder.content.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Binds one CinemaV2 row. It tags the clickable layout with the cinema and its position for
     * onClick, trims the price, sets the comparison text, resizes the icon strip to the URL count,
     * loads each icon, and shows or hides the group badge.
     */
    private void bindCinemaItem(int position, NormalCinemaHolder holder) {
        CinemaV2 cinemaV2 = (CinemaV2) items.get(position);
        holder.itemLayout.setTag(cinemaV2);
        // The position goes under its own key so it does not replace the cinema tag; onClick reads
        // both.
        holder.itemLayout.setTag(R.id.loadPosition, position);
        holder.nameText.setText(cinemaV2.name);
        holder.addressText.setText(cinemaV2.address);
        // Trimming runs only when '.' is after the first character, and it writes back into the
        // item's own price field. For example, "35.50" becomes "35.5", "35.00" goes to "35." and
        // then to "35", and "100.0" becomes "100".
        if (cinemaV2.price.indexOf(".") > 0) {
            // Drop trailing zeros and a dangling decimal point
            cinemaV2.price = cinemaV2.price.replaceAll("0+?$", "");
            cinemaV2.price = cinemaV2.price.replaceAll("[.]$", "");
        }
        holder.lowPriceText.setText(cinemaV2.price);
        holder.distanceText.setText(cinemaV2.length);
        ArrayList<String> urls = cinemaV2.channelIcons;
        // An empty icon list shows fixed placeholder text instead of channelTitle and hides the
        // whole icon strip.
        if (urls.size() < 1) {
            holder.parityText.setText("暂无比价信息");
            holder.imageScroll.setVisibility(View.GONE);
        } else {
            holder.parityText.setText(cinemaV2.channelTitle);
            holder.imageScroll.setVisibility(View.VISIBLE);
        }
        // With more than 8 icons, the visible strip is capped at 8 slots of 20 dp (a 15 dp icon
        // plus a 5 dp gap), and the rest scroll sideways.
        if (urls.size() > 8) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageScroll.getLayoutParams();
            layoutParams.width = 8 * DensityUtil.dpToPx(context, 20.0F);
            holder.imageScroll.setLayoutParams(layoutParams);
        }
        // Adds only the missing children: 2 existing children and 5 URLs add 3 icons, each 15×15
        // dp with 2 dp corners.
        if (urls.size() > holder.imageLayout.getChildCount()) {
            int childCount = holder.imageLayout.getChildCount();
            for (int i = 0; i < urls.size() - childCount; i++) {
                RoundedImageView iconImage = new RoundedImageView(context);
                // The icon is added first because the LinearLayout then gives it
                // LinearLayout.LayoutParams, so the cast below works.
                holder.imageLayout.addView(iconImage);
                iconImage.setCornerRadius(DensityUtil.dpToPx(context, 2.0F));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(context, 15.0F);
                layoutParams.width = DensityUtil.dpToPx(context, 15.0F);
                int newIndex = holder.imageLayout.getChildCount() - 1;
                // Every icon but the first in the strip gets a 5 dp left margin as spacing.
                if (newIndex != 0) {
                    layoutParams.setMargins(DensityUtil.dpToPx(context, 5.0F), 0, 0, 0);
                }
                iconImage.setLayoutParams(layoutParams);
            }
        } else if (urls.size() < holder.imageLayout.getChildCount()) {
            // Removes children from the end until the count equals urls.size(), so the children
            // that remain keep their margins and order.
            int lastIndex = holder.imageLayout.getChildCount() - 1;
            while ((holder.imageLayout.getChildCount() - urls.size()) > 0) {
                holder.imageLayout.removeView(holder.imageLayout.getChildAt(lastIndex));
                lastIndex--;
            }
        }

        // After the resize there is exactly one child per URL, so child i shows URL i.
        for (int i = 0; i < urls.size(); i++) {
            RoundedImageView imageView = (RoundedImageView) holder.imageLayout.getChildAt(i);
            ImageLoader.display(urls.get(i), imageView);
        }
        // The badge is made INVISIBLE rather than GONE, so it keeps its space in the row.
        if (cinemaV2.hasGroupOn.equals("1")) {
            holder.groupText.setVisibility(View.VISIBLE);
        } else {
            holder.groupText.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        // Each case is a view id that getView gave this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.item_main_frag_normal_linear:
                CinemaV2 cinema = (CinemaV2) v.getTag();
                int position = (Integer) v.getTag(R.id.loadPosition);
                // Both sides come from the latest header bind and from setCollectionSize, so the
                // test changes as the list scrolls and rebinds.
                if (position <= collectionPosition + collectionSize) {
                    trackClick("点击常去影院");
                }
                Intent intent = new Intent(context, CinemaDetailsActivity.class);
                intent.putExtra("cinemaId", cinema.cinemaId);
                intent.putExtra("cinemaName", cinema.name);
                intent.putExtra("hasgroupon", cinema.hasGroupOn);
                intent.putExtra("movieId", movieId);
                intent.putExtra("cityid", cityId);
                context.startActivity(intent);
                break;
            case R.id.item_main_frag_selection_more_linear:
                String title = (String) v.getTag();
                // Only the collection section opens a screen; a tap on any other header's "more"
                // area does nothing.
                if (title.equals("常去影院")) {
                    Intent toCollectionIntent = new Intent(context, MyCollectionActivity.class);
                    toCollectionIntent.putExtra("latitude", latitude);
                    toCollectionIntent.putExtra("longitude", longitude);
                    context.startActivity(toCollectionIntent);
                }
                break;
            case R.id.film_recommend_content:
                trackClick("点击低价影院推荐");
                Intent itemIntent = new Intent(context, CinemaDetailsActivity.class);
                CinemaInfo info = (CinemaInfo) items.get(0);
                // These extras come from item 0, as the bound row does.
                itemIntent.putExtra("cinemaId", info.cinemaId);
                itemIntent.putExtra("cinemaName", info.cinemaName);
                itemIntent.putExtra("hasgroupon", info.hasGroupon);
                itemIntent.putExtra("movieId", movieId);
                itemIntent.putExtra("cityid", cityId);
                context.startActivity(itemIntent);
                break;
        }
    }

    /**
     * Sends the same event id and a one-entry map keyed "onEvent" to both MobclickAgent and
     * TCAgent.
     */
    private void trackClick(String event) {
        HashMap<String, String> list = new HashMap<String, String>();
        list.put("onEvent", event);
        com.umeng.analytics.MobclickAgent.onEvent(context, "mainFragList", list);
        TCAgent.onEvent(context, "mainFragList", "", list);
    }


    /**
     * Holders are stored as row tags, so each row's child views are looked up once per inflated
     * view.
     */
    class SelectionHolder {
        TextView titleText;
        LinearLayout moreLayout;
        LinearLayout collectionLayout;
    }

    class NormalCinemaHolder {
        TextView nameText;
        TextView lowPriceText;
        TextView addressText;
        TextView distanceText;
        TextView parityText;
        TextView groupText;
        LinearLayout itemLayout;
        LinearLayout imageLayout;
        HorizontalScrollView imageScroll;
    }

    /**
     * RecommendPreDrawListener also uses this holder: it adjusts picture and unregisters through
     * content's tree observer.
     */
    class RecommendHolder {
        View itemView;
        LinearLayout content;
        ImageView picture;
        TextView nameText;
        TextView priceText;
    }
}
