/*
 * Shows a list of MovieComments as rows with the user name, time, title, text and a star rating,
 * reusing recycled views through a holder kept in the view tag. Each row's container carries its
 * position as a tag. Tapping it opens that comment's link in NewLightAppPlayer with a fixed type
 * name and sends analytics events to both agents. The list is used by reference, so a caller that
 * changes it has to notify the adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.models.MovieComments;
import com.talravo.movie.other.NewLightAppPlayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class MovieCommentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<MovieComments> comments;

    public MovieCommentAdapter(Context context, ArrayList<MovieComments> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated with no parent, and its container's click is routed to this
        // adapter once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_movie_detail_comment, null);
            CommentHolder holder = new CommentHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_movie_detail_comment_rl);
            holder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.item_movie_detail_comment_rating);
            holder.userNameText = (TextView) convertView.findViewById(R.id.item_movie_detail_comment_user_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_movie_detail_comment_time);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_movie_detail_comment_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_movie_detail_comment_content);
            holder.container.setOnClickListener(this);
            convertView.setTag(holder);
        }
        CommentHolder holder = (CommentHolder) convertView.getTag();
        if (holder != null) {
            MovieComments comment = comments.get(position);
            // Rewritten on every bind, so a recycled row reports the position it currently shows.
            holder.container.setTag(position);
            holder.userNameText.setText(comment.nickName);
            holder.timeText.setText(comment.modifyTime);
            holder.titleText.setText(comment.title);
            holder.contentText.setText(comment.content);
            // Rating is out of ten: two points per full star, a remainder makes one half star
            Integer rating = Integer.valueOf(comment.rating);
            // For a rating of 7: 3 full stars, then 1 half star, then empty stars for the rest; a
            // rating that is not a number throws NumberFormatException from valueOf.
            int entireStar = rating / 2;
            int halfStar = rating % 2;

            // The number of star children in the layout sets how many stars show. halfStar is
            // cleared after one use, so at most one half star appears and it always sits right
            // after the full stars.
            for (int i = 0; i < holder.ratingLayout.getChildCount(); i++) {
                if (i < entireStar) {
                    ImageView imageView = (ImageView) holder.ratingLayout.getChildAt(i);
                    imageView.setImageResource(R.mipmap.one_start);
                } else {
                    if (halfStar == 1) {
                        ImageView imageView = (ImageView) holder.ratingLayout.getChildAt(i);
                        imageView.setImageResource(R.mipmap.half_start);
                        halfStar = 0;
                    } else {
                        ImageView imageView = (ImageView) holder.ratingLayout.getChildAt(i);
                        imageView.setImageResource(R.mipmap.no_start);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_movie_detail_comment_rl:
                // The position comes from the tag set in the most recent bind of this row, so it
                // matches the comment on screen.
                int position = (int) v.getTag();
                MovieComments movieComments = comments.get(position);
                Intent intent = new Intent(context, NewLightAppPlayer.class);
                intent.putExtra("url", movieComments.linkUrl);
                intent.putExtra("typeName", "评论");
                context.startActivity(intent);

                com.umeng.analytics.MobclickAgent.onEvent(context, "intoMoveComment");
                TCAgent.onEvent(context, "intoMoveComment");
                break;
        }

    }

    class CommentHolder {
        RelativeLayout container;
        LinearLayout ratingLayout;
        TextView userNameText;
        TextView timeText;
        TextView titleText;
        TextView contentText;
    }
}
