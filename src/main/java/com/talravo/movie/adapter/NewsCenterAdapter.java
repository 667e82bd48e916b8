/*
 * Backs a ListView of push notifications. getView binds each PushNotifyItem's title, content and
 * time into a recycled row and stores the row's position on its container. onClick, the one
 * listener shared by every row, reads that position back and opens the screen that matches the
 * item's type. The enter arrow is shown for exactly types "0", "1", "3" and "4", the same types
 * onClick acts on; type "2" does nothing.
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

import com.talravo.movie.R;
import com.talravo.movie.activitys.CinemasActivity;
import com.talravo.movie.activitys.MovieDetailActivity;
import com.talravo.movie.activitys.OrderActivity;
import com.talravo.movie.models.PushNotifyItem;
import com.talravo.movie.other.NewLightAppPlayer;

import java.util.ArrayList;

public class NewsCenterAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<PushNotifyItem> items;
	private Context context;
	
	
	public NewsCenterAdapter(Context context,
			ArrayList<PushNotifyItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items != null?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row gets its views cached in a NewsViewHolder tag and the click
		// listener attached; a recycled row skips this and reuses its holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_center, null);
			NewsViewHolder viewHolder = new NewsViewHolder();
			viewHolder.container=(LinearLayout) convertView.findViewById(R.id.item_new_center_linear);
			viewHolder.titleText=(TextView) convertView.findViewById(R.id.item_new_center_title_txt);
			viewHolder.timeText=(TextView) convertView.findViewById(R.id.item_new_center_time_txt);
			viewHolder.contentText=(TextView) convertView.findViewById(R.id.item_new_center_content_txt);
			viewHolder.enterImage=(ImageView) convertView.findViewById(R.id.item_new_center_enter_image);
			viewHolder.container.setOnClickListener(this);
			convertView.setTag(viewHolder);
		}
		
		NewsViewHolder viewHolder = (NewsViewHolder) convertView.getTag();
		if(viewHolder != null){
			PushNotifyItem item = items.get(position);
			// Rewritten on every bind, so a recycled container always carries the position it now
			// shows rather than the one it was first created for.
			viewHolder.container.setTag(position);
			viewHolder.titleText.setText(item.title);
			viewHolder.contentText.setText(item.content);
			viewHolder.timeText.setText(item.pushTime);
			// type is dereferenced with equals here and in onClick, so each item needs a non-null
			// type.
			if(item.type.equals("0") || item.type.equals("1") || item.type.equals("3") || item.type.equals("4")){
				viewHolder.enterImage.setVisibility(View.VISIBLE);
			}else{
				viewHolder.enterImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class NewsViewHolder{
		LinearLayout container;
		TextView titleText;
		TextView timeText;
		TextView contentText;
		ImageView enterImage;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_new_center_linear:
			Integer position = (Integer) v.getTag();
			// Guards against a tag left on a row whose position now lies past the end of a list
			// that shrank after binding; such clicks do nothing.
			if(position < items.size()){
				PushNotifyItem item = items.get(position);
				// Types "0" and "4" both send movieId under the key movieid but open different
				// screens, while "3" sends orderId and "1" sends the url.
				if(item.type.equals("0")){
				context.startActivity(new Intent(context, CinemasActivity.class).putExtra("movieid", item.movieId));
				}else if(item.type.equals("1")){
					context.startActivity(new Intent(context,NewLightAppPlayer.class).putExtra("url", item.url).putExtra("typeName", ""));
				}else if(item.type.equals("2")){
					// type 2 has no action
				}else if(item.type.equals("3")){
					context.startActivity(new Intent(context, OrderActivity.class).putExtra("orderId", item.orderId));
				}else if(item.type.equals("4")){
					context.startActivity(new Intent(context,MovieDetailActivity.class).putExtra("movieid", item.movieId));
				}
			}
			
			break;
		}
	}
}
