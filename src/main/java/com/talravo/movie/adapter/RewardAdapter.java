/*
 * List adapter for the user's rewards, with three row types chosen by the item's class:
 * UserKindReward and UserVirtualReward each get their own layout, and any other item is treated as
 * a UserReward. One shared ViewHolder class serves all three types, and only the fields of the
 * inflated type are filled in. Binding reads only the fields filled in for that type.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.models.UserKindReward;
import com.talravo.movie.models.UserReward;
import com.talravo.movie.models.UserVirtualReward;
import com.talravo.movie.util.ImageLoader;

import java.util.ArrayList;

/**
 * 我的奖励: 普通奖励(UserReward)、实物奖励(UserKindReward)、虚拟奖励(UserVirtualReward)各一种行.
 */
public class RewardAdapter extends BaseAdapter {

    /**
     * These numbers must stay between 0 and getViewTypeCount() - 1 so ListView recycles each
     * layout only for its own type.
     */
    private static final int TYPE_REWARD = 0;
    private static final int TYPE_KIND = 1;
    private static final int TYPE_VIRTUAL = 2;

    private Context context;
    private ArrayList<Object> rewards;

    public RewardAdapter(Context context, ArrayList<Object> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods assume it is not null.
        return rewards != null ? rewards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object reward = rewards.get(position);
        // Subclasses are checked first and anything else falls to TYPE_REWARD, so an item of
        // another class fails the UserReward cast in getView.
        if (reward instanceof UserKindReward) {
            return TYPE_KIND;
        } else if (reward instanceof UserVirtualReward) {
            return TYPE_VIRTUAL;
        }
        return TYPE_REWARD;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types, or a recycled view of one type could be given
        // to another.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // Only a new view decides which holder fields are found. A recycled view keeps the fields
        // of its own type.
        if (convertView == null) {
            holder = new ViewHolder();
            // Kind rows have no info text. They show the receiver's name, phone and address.
            if (type == TYPE_KIND) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_reward_kind, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_user_reward_kind_name);
                holder.userNameText = (TextView) convertView.findViewById(R.id.item_user_reward_kind_user_name);
                holder.phoneText = (TextView) convertView.findViewById(R.id.item_user_reward_kind_user_phone);
                holder.addressText = (TextView) convertView.findViewById(R.id.item_user_reward_kind_address);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_user_reward_kind_time);
            } else if (type == TYPE_VIRTUAL) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_reward_virtual, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_name);
                holder.infoText = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_info);
                holder.codeText = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_code);
                holder.image = (ImageView) convertView.findViewById(R.id.item_user_reward_virtual_image);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_time);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_reward, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_user_reward_name);
                holder.infoText = (TextView) convertView.findViewById(R.id.item_user_reward_info);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_user_reward_time);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch uses only the holder fields its own layout filled in. Mixing types would hit
        // null views.
        if (type == TYPE_KIND) {
            UserKindReward reward = (UserKindReward) rewards.get(position);
            holder.nameText.setText(reward.name);
            holder.userNameText.setText(reward.userName);
            holder.phoneText.setText(reward.userPhone);
            holder.addressText.setText(reward.address);
            holder.timeText.setText(reward.time);
        } else if (type == TYPE_VIRTUAL) {
            UserVirtualReward reward = (UserVirtualReward) rewards.get(position);
            holder.nameText.setText(reward.name);
            holder.infoText.setText(reward.info);
            holder.codeText.setText(reward.code);
            holder.timeText.setText(reward.time);
            // The image is loaded through ImageLoader.display on every bind, so a recycled row
            // gets the new reward's image.
            ImageLoader.display(reward.image, holder.image);
        } else {
            UserReward reward = (UserReward) rewards.get(position);
            holder.nameText.setText(reward.name);
            holder.infoText.setText(reward.info);
            holder.timeText.setText(reward.time);
        }
        return convertView;
    }

    /**
     * Fields not used by a row's type stay null, for example phoneText on a virtual row.
     */
    class ViewHolder {
        TextView nameText;
        TextView infoText;
        TextView timeText;
        TextView userNameText;
        TextView phoneText;
        TextView addressText;
        TextView codeText;
        ImageView image;
    }
}
