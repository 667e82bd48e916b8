/*
 * List adapter for the activity list shown by ActionCenterActivity. getView builds a cached holder
 * for each new row view and attaches a pre-draw listener and this adapter as click listener. Each
 * bind then fills in the image, name, date range, a status icon chosen by period and a badge. A
 * tap reads the row position back from the container's tag. It opens ActionDetailActivity for
 * actType "0", or NewLightAppPlayer with a built URL for actType "1" with action type "2".
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.ActionCenterActivity;
import com.talravo.movie.activitys.ActionDetailActivity;
import com.talravo.movie.models.SimpleActivityItem;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionCenterAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * The constructor casts its context, so the adapter must be created with an
     * ActionCenterActivity.
     */
    ActionCenterActivity activity;
    /**
     * Held by reference. getCount tolerates null, but getView and onClick index it directly.
     */
    private ArrayList<SimpleActivityItem> items;
    double designWidth = 380.0;
    double designHeight = 648.0;

    public ActionCenterAdapter(Context context, ArrayList<SimpleActivityItem> items){
        this.activity = (ActionCenterActivity) context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for a row.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionCenterViewHolder viewHolder;
        View view = convertView;

        // Listeners and the holder are attached only when a view is first inflated. Recycled views
        // keep theirs, so listeners are not added again on each bind.
        if (convertView == null) {//加载布局
            view = LayoutInflater.from(activity).inflate(R.layout.item_activity_center_list, null);
            viewHolder = new ActionCenterViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.activity_image);
            viewHolder.goingIcon = (ImageView) view.findViewById(R.id.activity_is_going_image);
            viewHolder.involvedIcon = (ImageView) view.findViewById(R.id.activity_is_involved_image);
            viewHolder.nameText = (TextView) view.findViewById(R.id.activity_name);
            viewHolder.timeText = (TextView) view.findViewById(R.id.activity_time);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.activity_item_linear);
            viewHolder.container.getViewTreeObserver().addOnPreDrawListener(new ActionItemPreDrawListener(this, viewHolder));
            viewHolder.container.setOnClickListener(this);
            view.setTag(viewHolder);
        }

        viewHolder = (ActionCenterViewHolder) view.getTag();
        if (viewHolder != null) {//加载数据
            SimpleActivityItem item = items.get(position);
            ImageLoader.display(item.image, viewHolder.image);

            viewHolder.nameText.setText(item.name);
            // The position is refreshed on every bind, because a recycled container may now show a
            // different row. onClick reads it back from here.
            viewHolder.container.setTag(position);
            // Dates are shortened by replacing "-" with "." and keeping the first ten characters,
            // for example "yyyy-MM-dd HH:mm" becomes "yyyy.MM.dd". Both times must therefore have
            // at least ten characters. Period "1" shows the going icon, "0" and "2" the over icon,
            // and "3" the coming icon.
            if(item.period.equals("1")){
                viewHolder.timeText.setText(item.startTime.replace("-", ".").substring(0,10) + "" + item.endTime.replace("-", ".").substring(0,10));
                viewHolder.goingIcon.setImageResource(R.mipmap.icon_action_center_going);
            }else if(item.period.equals("0")){
                viewHolder.timeText.setText(item.startTime.replace("-", ".").substring(0,10) + "" + item.endTime.replace("-", ".").substring(0,10));
                viewHolder.goingIcon.setImageResource(R.mipmap.icon_action_center_over);
            }else if(item.period.equals("2")){
                viewHolder.timeText.setText(item.startTime.replace("-", ".").substring(0,10) + "" + item.endTime.replace("-", ".").substring(0,10) + "");
                viewHolder.goingIcon.setImageResource(R.mipmap.icon_action_center_over);
            }else if(item.period.equals("3")){
                viewHolder.timeText.setText(item.startTime.replace("-", ".").substring(0,10) + "" + item.endTime.replace("-", ".").substring(0,10));
                viewHolder.goingIcon.setImageResource(R.mipmap.icon_action_center_coming);
            }
            // A joined activity shows the involved badge. Otherwise only an ongoing activity
            // (period "1") not yet in the hit list shows the new badge. INVISIBLE keeps the
            // badge's space in the layout.
            if (item.hasAdd.equals("1")) {
                viewHolder.involvedIcon.setImageResource(R.mipmap.icon_action_center_involved);
                viewHolder.involvedIcon.setVisibility(View.VISIBLE);
            } else {
                if(item.period.equals("1")){
                    if (hasHitActivity(item)){
                        viewHolder.involvedIcon.setVisibility(View.INVISIBLE);
                    }else{
                        viewHolder.involvedIcon.setImageResource(R.mipmap.action_center_new);
                        viewHolder.involvedIcon.setVisibility(View.VISIBLE);
                    }
                }else{
                    viewHolder.involvedIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    class ActionCenterViewHolder {
        LinearLayout container;
        ImageView image;
        ImageView goingIcon;
        ImageView involvedIcon;
        TextView nameText;
        TextView timeText;
    }

    /**
     * Splits the comma-separated "hit_activity_id" preference and looks for an exact match. For
     * example, the stored "12,34" with item id "34" returns true, but with "3" returns false.
     */
    private boolean hasHitActivity(SimpleActivityItem item) {
        boolean found = false;

        String[] hitActivityIds = PrefsUtil.getString("hit_activity_id", "").split(",");
        for (int i = 0; i < hitActivityIds.length; i ++){
            if (item.id.equals(hitActivityIds[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_item_linear:
                // Reads the position set on the container in getView, so the tap maps to the row
                // currently bound to this recycled view.
                Integer position = (Integer) v.getTag();
                SimpleActivityItem item = items.get(position);
                // actType "0" opens the detail screen with request code 1. actType "1" opens the
                // player only when the action type is "2". Any other combination does nothing.
                if (!item.actType.equals("0")) {
                    if (item.actType.equals("1")) {
                        if (item.action.type.equals("2")) {
                            activity.startActivity(new Intent(activity, NewLightAppPlayer.class)
                                    .putExtra("url", ActionDetailActivity.buildUrl(item.action.target, buildParams(item.id)))
                                    .putExtra("text", item.action.intro)
                                    .putExtra("typeName", ""));
                        }
                    }
                } else {
                    activity.startActivityForResult(new Intent(activity, ActionDetailActivity.class).putExtra("", item.id),1);
                }
                break;
        }
    }

    /**
     * Reads the uid from the static MyApplication.userInfo at click time, so it reflects the
     * latest user reply.
     */
    private HashMap<String, Object> buildParams(String activityid){
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.userInfo.uid);
        params.put("", activityid);
        return params;
    }
}
