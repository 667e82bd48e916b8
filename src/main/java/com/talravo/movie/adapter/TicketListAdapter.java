/*
 * Fills a recycled ticket row according to its status string and routes every click through one
 * onClick that dispatches by view id. A row click opens an order screen for statuses "2" to "6"
 * and the confirm-order screen for "0". For "-1" or "1" it opens a single reusable dialog whose
 * confirm button carries the row position and a type tag. Confirming the expired type stores that
 * position in selectedPosition and sends buildParams through ApiRequest with the shared handler;
 * confirming the other type tries to place a call. The context must be a MyTicketsActivity,
 * because clicks cast it to one.
 */
package com.talravo.movie.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.activitys.MovieConfirmOrderActivity;
import com.talravo.movie.activitys.MyTicketsActivity;
import com.talravo.movie.activitys.OrderActivity;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.models.MyTicket;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketListAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<MyTicket> tickets;
	private Context context;
	/**
	 * Row index from the last confirmed dialog. It is set in onClick before the delete request is
	 * sent, is read back through getSelectedPosition, and starts at 0.
	 */
	public Integer selectedPosition=0;
	private boolean isFirst = true;
	/**
	 * Passed unchanged to ApiRequest.execute along with the delete request.
	 */
	private Handler handler;
	/**
	 * TYPE_UNPAID and TYPE_EXPIRED are only tags stored on the dialog's confirm button to tell
	 * onClick which action to run; what matters is that they differ.
	 */
	private static final int TYPE_UNPAID = 168;
    private static final int TYPE_EXPIRED = 45;
	/**
	 * The dialog and its two looked-up views are created by the first showDeleteDialog call and
	 * reused after that.
	 */
	private AlertDialog dialog;
	private TextView dialogMessageText;
	private Button dialogSureButton;
	
	public TicketListAdapter(Context context,
			ArrayList<MyTicket> tickets,Handler handler) {
		super();
		this.context = context;
		this.tickets = tickets;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return tickets != null?tickets.size():0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, so the ListView recycles a row only into positions of the same type from
		// getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Statuses "3" and "-1" map to type 0 and every other status to 1. For example, a status
		// "0" ticket gets type 1, so it is never handed a row last used for status "3".
		MyTicket ticket = tickets.get(position);
		if(ticket.status.equals("3") || ticket.status.equals("-1")){
			return 0;
		}

		return  1;
	}
	@Override
	public Object getItem(int position) {
		return tickets != null?tickets.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and cached only for new rows, and the click listener is set once
		// here; the position tag is refreshed on every bind below.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_ticket_list, null);
			TicketViewHolder viewHolder = new TicketViewHolder();
			viewHolder.container=(LinearLayout) convertView.findViewById(R.id.item_my_ticket_linear);
			viewHolder.channelImage=(ImageView) convertView.findViewById(R.id.item_my_ticket_channel_image);
			viewHolder.movieNameText=(TextView) convertView.findViewById(R.id.item_my_ticket_movie_name_txt);
			viewHolder.statusText=(TextView) convertView.findViewById(R.id.item_my_ticket_status_txt);
			viewHolder.buyTimeText=(TextView) convertView.findViewById(R.id.item_my_ticket_buy_time_txt);
			viewHolder.cinemaAddressText=(TextView) convertView.findViewById(R.id.item_my_ticket_cinema_address);
			viewHolder.statusImage=(ImageView) convertView.findViewById(R.id.item_my_ticket_status_image);
			viewHolder.container.setOnClickListener(this);
			convertView.setTag(viewHolder);
		}
		
		TicketViewHolder viewHolder = (TicketViewHolder) convertView.getTag();
		if(viewHolder != null){
			MyTicket ticket = tickets.get(position);
			// Rewritten on each bind so a recycled row's click resolves to the ticket it currently
			// shows.
			viewHolder.container.setTag(position);
			ImageLoader.display(ticket.channelIcon, viewHolder.channelImage);
			// Each branch sets the visibility, text and colours it relies on, because a recycled
			// row keeps whatever the previous ticket left. A status outside "-1" to "6" matches no
			// branch and keeps the old row's values.
			if(ticket.status.equals("3")){
				viewHolder.statusImage.setImageResource(R.mipmap.icon_my_ticket_status_three);
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.INVISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				// Status "3" greys all three lines. The other branches reset them to dark title,
				// red time and grey cinema, which restores a recycled grey row.
				viewHolder.movieNameText.setTextColor(Color.rgb(200, 200, 200));
				viewHolder.buyTimeText.setTextColor(Color.rgb(200, 200, 200));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(200, 200, 200));

			}else if(ticket.status.equals("2")){
				viewHolder.statusImage.setImageResource(R.mipmap.icon_my_ticket_status_two);
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusText.setText("");
				viewHolder.statusText.setVisibility(View.INVISIBLE);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}else if(ticket.status.equals("0")){//0为待支付
				viewHolder.statusImage.setVisibility(View.INVISIBLE);
				viewHolder.statusText.setText("");
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.statusText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}else if(ticket.status.equals("-1")){
				viewHolder.statusImage.setVisibility(View.INVISIBLE);
				viewHolder.statusText.setText("");
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.statusText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}
			else if(ticket.status.equals("1")){
				viewHolder.statusImage.setVisibility(View.INVISIBLE);
				viewHolder.statusText.setText("");
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.statusText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}else if(ticket.status.equals("4")){
				viewHolder.statusImage.setImageResource(R.mipmap.icon_my_ticket_status_four);
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.INVISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}else if(ticket.status.equals("5")){
				viewHolder.statusImage.setImageResource(R.mipmap.icon_my_ticket_status_five);
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.INVISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}else if(ticket.status.equals("6")){
				viewHolder.statusImage.setImageResource(R.mipmap.icon_my_ticket_status_six);
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.INVISIBLE);
				viewHolder.movieNameText.setText(ticket.movieName);
				viewHolder.buyTimeText.setText(ticket.buyTime);
				viewHolder.cinemaAddressText.setText(ticket.cinemaName);
				viewHolder.movieNameText.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.buyTimeText.setTextColor(Color.rgb(255, 115, 115));
				viewHolder.cinemaAddressText.setTextColor(Color.rgb(153, 153, 153));
			}
		}
		return convertView;
	}
	
	class TicketViewHolder{
		LinearLayout container;//外框
		ImageView channelImage;//使用渠道图标
		TextView movieNameText;//电影名称
		TextView statusText;//状态文字
		TextView buyTimeText;//购买时间
		TextView cinemaAddressText;//影院
		ImageView statusImage;//状态图标
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_my_ticket_linear:
			// The position comes from the tag set in getView; the casts to MyTicketsActivity below
			// require the adapter's context to be that activity.
			Integer position = (Integer) v.getTag();
			MyTicket ticket = tickets.get(position);
			// Statuses "2" to "6" open the order screen with request code 1 and the row position
			// in the extras. Status "0" opens the confirm-order screen with request code 2, so the
			// activity's result callback can tell the two apart.
			if(ticket.status.equals("2") || ticket.status.equals("3") || ticket.status.equals("4") || ticket.status.equals("5") || ticket.status.equals("6")){
				((MyTicketsActivity)context).startActivityForResult(new Intent(context, OrderActivity.class).putExtra("from", "ticketNoBuy").putExtra("orderId", ticket.orderId).putExtra("status", ticket.status).putExtra("position", position),1);
			}else if(ticket.status.equals("0")){//待支付
				((MyTicketsActivity)context).startActivityForResult(new Intent(context,MovieConfirmOrderActivity.class).putExtra("orderid", ticket.orderId).putExtra("from", "ticket"),2);
			}
			else if(ticket.status.equals("-1")){
				// Statuses "-1" and "1" only open the dialog here; their action runs later, when
				// its confirm button is pressed.
				showDeleteDialog(position, TYPE_EXPIRED);
			}
			else if(ticket.status.equals("1")){
				showDeleteDialog(position,TYPE_UNPAID);
			}
			break;
		case R.id.order_delete_dialog_sure_btn:
			// Both tags were set by showDeleteDialog for the row that opened it. The dialog is
			// dismissed after either action, even when no call was placed.
			selectedPosition = (Integer) v.getTag();
			Integer type = (Integer) v.getTag(R.id.ticket_list_dialog_type);
			if(type == TYPE_EXPIRED) {
				((MyTicketsActivity) context).swipeDelete = true;
				// The activity's swipeDelete flag is set before the request goes out carrying the
				// uid and orderid for the stored position.
				ApiRequest.execute(context, 20, handler, new Object[]{buildParams(selectedPosition)});
			}else if(type == TYPE_UNPAID){
				//call
				String cityTel = MyApplication.cityTel;
				// The call is placed only when MyApplication.cityTel is non-empty; otherwise
				// MyApplication.requestLocation is called and a toast shown instead.
				if(cityTel != null && !cityTel.equals("")){
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse(""+cityTel);
					intent.setData(data);
					context.startActivity(intent);
				}else{
					MyApplication.requestLocation();
					ToastUtil.show("");
				}
			}
			dialog.dismiss();
			break;
		case R.id.order_delete_dialog_cancel_btn:
			dialog.dismiss();
			break;
		}
		
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}
	
	/**
	 * Builds the request body from MyApplication.userInfo.uid and the order id at the given
	 * position. userInfo must be set and the position in range, or this throws.
	 */
	public HashMap<String,Object> buildParams(int position){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("orderid", tickets.get(position).orderId);
		return params;
	}
	
	public void showDeleteDialog(int position, int type){
		// show() runs before setContentView because AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier. The buttons are looked up only once the
		// custom layout is in place.
		if(dialog == null){
			dialog = new AlertDialog.Builder(context,R.style.dialog).create();
			dialog.show();
			dialog.setContentView(R.layout.dialog_order_delete);
			dialogMessageText = (TextView) dialog.findViewById(R.id.dalog_location_choose_content);
			dialog.findViewById(R.id.order_delete_dialog_cancel_btn).setOnClickListener(this);
			dialogSureButton=(Button) dialog.findViewById(R.id.order_delete_dialog_sure_btn);
			dialogSureButton.setOnClickListener(this);
		}
		// Both branches tag the confirm button with the position and with the type under the
		// ticket_list_dialog_type key, which onClick reads back. Because one dialog is reused,
		// these tags are overwritten on every call.
		if(type == TYPE_EXPIRED){
			dialogMessageText.setText("此订单已过期\n确定删除此订单吗");
			dialogSureButton.setText("");
			dialogSureButton.setTag(position);
			dialogSureButton.setTag(R.id.ticket_list_dialog_type, type);
		}else if(type == TYPE_UNPAID){
			dialogMessageText.setText(context.getString(R.string.my_tickets_paying));
			dialogSureButton.setText("");
			dialogSureButton.setTag(position);
			dialogSureButton.setTag(R.id.ticket_list_dialog_type, type);
		}
		// Shown on every call after the message and tags are updated; on the first call this
		// follows the show above.
		dialog.show();

	}
}
