/*
 * Builds one inflated item per Days entry and tags each item with its index, so the shared click
 * handler can look the day up again. Selecting recolours the text and shows the underline of the
 * chosen item only. The listener is shared with the inner DayScrollView, which reports scrolling,
 * and setHorizontalScrollX lets another menu mirror that scrolling.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.models.Days;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of show days (layout movie_day_view, one movie_day_item each). A tap selects the
 * day and tells the listener its index and dayId; scrolling the row is reported too, so a second
 * menu can follow it.
 */
public class MovieDayMenuView extends FrameLayout implements View.OnClickListener {

    public interface DayMenuListener {
        void onDaySelected(int index, String day);

        void onScrollChanged(int l, int t);
    }

    private final DayScrollView scrollView;
    private final LinearLayout container;
    private ArrayList<Days> days = new ArrayList<>();
    private DayMenuListener listener;

    public MovieDayMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.movie_day_view, this);
        // The layout must contain a DayScrollView with this id, or the cast fails.
        scrollView = (DayScrollView) findViewById(R.id.movie_day_scrollview);
        container = (LinearLayout) findViewById(R.id.movie_day_container);
    }

    public void setOnMenuItemClickListener(DayMenuListener listener) {
        this.listener = listener;
        // Setting the listener on the scroll view too is what sends scroll changes to it.
        scrollView.listener = listener;
    }

    public void setData(ArrayList<Days> days) {
        // The list is kept by reference, so later changes made by the caller show in getData and
        // in the day looked up when an item is tapped.
        this.days = days;
        // Rebuilding does not restore a selection, so every item looks unselected until
        // setSelected is called.
        container.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            View item = inflate(getContext(), R.layout.movie_day_item, null);
            ((TextView) item.findViewById(R.id.movie_day_wall_item_view)).setText(days.get(i).dayHuman);
            // onClick reads this index tag back to find the day.
            item.setTag(i);
            item.setOnClickListener(this);
            container.addView(item);
        }
    }

    public List<Days> getData() {
        return days;
    }

    /**
     * An index outside the items, such as -1, leaves every item unselected.
     */
    public void setSelected(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            ((TextView) item.findViewById(R.id.movie_day_wall_item_view)).setTextColor(getResources().getColor(
                    i == index ? R.color.color_cinema_details_days_txt_checked : R.color.color_cinema_details_days_txt_normal));
            item.findViewById(R.id.movie_day_wall_bottom_item_view).setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    /** Scrolls so that the day at index shows. */
    public void setScrollToPosition(int index) {
        // Posting waits until the items are laid out, because getLeft is 0 before the first
        // layout; an index past the last item does nothing.
        post(() -> {
            if (index < container.getChildCount()) {
                scrollView.smoothScrollTo(container.getChildAt(index).getLeft(), 0);
            }
        });
    }

    public void setHorizontalScrollX(int x) {
        // Jumps without animation, and the resulting scroll change is also reported to the
        // listener through DayScrollView.
        scrollView.scrollTo(x, 0);
    }

    @Override
    public void onClick(View v) {
        // days.get needs the list to still hold this index, since the tag comes from the last
        // setData call.
        int index = (Integer) v.getTag();
        setSelected(index);
        if (listener != null) {
            listener.onDaySelected(index, days.get(index).dayId);
        }
    }
}
