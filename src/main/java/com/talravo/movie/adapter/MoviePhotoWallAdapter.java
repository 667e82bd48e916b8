/*
 * Fills a RecyclerView with photos from a list of URLs and reports taps to a Handler instead of
 * handling them itself. Each bind stores the photo's position in a tag on the image. The holder's
 * click listener puts that position in arg1 of a MSG_PHOTO_CLICK message, so whoever owns the
 * handler decides what a tap does.
 */
package com.talravo.movie.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talravo.movie.R;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ImageLoader;

import java.util.ArrayList;

public class MoviePhotoWallAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> photoUrls;
    private Handler handler;
    /**
     * The owner's Handler checks this what value; arg1 carries the tapped position.
     */
    public static final int MSG_PHOTO_CLICK = 1;

    public MoviePhotoWallAdapter(Context context, ArrayList<String> photoUrls, Handler handler) {
        this.context = context;
        this.photoUrls = photoUrls;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // There is only one view type, so viewType is ignored.
        return createPhotoHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPhoto((PhotoHolder) viewHolder, position);
    }

    public PhotoHolder createPhotoHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached, so the layout's own params match the
        // RecyclerView.
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.movie_photo_item, viewGroup, false));
    }

    public void bindPhoto(PhotoHolder holder, int position) {
        ImageLoader.displayWithMode(photoUrls.get(position), holder.photoView, R.mipmap.defualt_app_icon, 4);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoView.getLayoutParams();
        // The first photo gets 5 dp on both sides and the others only on the right, so every gap
        // is 5 dp, including at both ends.
        if (position == 0) {
            layoutParams.setMargins(DensityUtil.dpToPx(context, 5.0F), 0, DensityUtil.dpToPx(context, 5.0F), 0);
        } else {
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(context, 5.0F), 0);
        }
        holder.photoView.setLayoutParams(layoutParams);
        // Rewritten on every bind, so a recycled holder reports its current position when clicked.
        holder.photoView.setTag(R.id.loadPosition, position);
    }

    @Override
    public int getItemCount() {
        // photoUrls must not be null, because its size is read directly.
        return photoUrls.size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoView;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.movie_photo_wall_item_view);
            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.movie_photo_wall_item_view:
                    Message message = new Message();
                    message.what = MSG_PHOTO_CLICK;
                    message.arg1 = (Integer) v.getTag(R.id.loadPosition);
                    // Goes to the handler given at construction, so the click is handled on that
                    // handler's thread.
                    handler.sendMessage(message);
                    break;
            }
        }
    }
}
