/*
 * Fills a showtime reminder from the "order_item" ticket argument: movie name, ticket codes,
 * seats, cinema and play time. A single sms entry that is empty, the literal "null" or the
 * front-desk pickup notice hides the code text and shows the sms button instead. The sms button
 * opens NewLightAppPlayer on the order URL.
 */
package com.talravo.movie.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.ClickUtil;

/**
 * popwindow页面
 */
public class PopOrderFragment extends Fragment implements View.OnClickListener {
	private View rootView;

	private TextView cinemaNameText;
	private TextView movieNameText;
	private TextView seatText;
	private TextView playTimeText;
	private TextView ticketCodeText;
	private ImageView smsButton;
	private UserTicketDetailInfo ticketInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_pop_order, container, false);
		bindViews();
		return rootView;
	}

	private void bindViews() {
		ticketInfo = (UserTicketDetailInfo) getArguments().getSerializable(
				"order_item");
		movieNameText = (TextView)  rootView
				.findViewById(R.id.frg_pop_order_movie_name);
		ticketCodeText = (TextView)  rootView
				.findViewById(R.id.frg_pop_order_ticket_code);
		seatText = (TextView)  rootView.findViewById(R.id.frg_pop_order_seat_txt);
		cinemaNameText = (TextView) rootView
				.findViewById(R.id.frg_pop_order_cinema_name_txt);
		playTimeText = (TextView) rootView.findViewById(R.id.frg_pop_order_play_time_txt);
		smsButton = (ImageView) rootView.findViewById(R.id.frg_pop_order_look_to_sms);
		smsButton.setOnClickListener(this);
		// A null ticket leaves every view as the layout defines it.
		if (ticketInfo != null) {
			movieNameText.setText("《" + ticketInfo.moviename + "》 观影提醒");
			int len = ticketInfo.sms.size();
			String codes = "";
			if (len == 1) {
				// Spaces are removed before the comparisons, so a notice that contains spaces
				// still matches the pickup text.
				String it = ticketInfo.sms.get(0).replace(" ", "");
				if (TextUtils.isEmpty(it) || it.equals("取票方式：前台取票")
						|| it.equals("null")) {
					ticketCodeText.setVisibility(View.GONE);
					smsButton.setVisibility(View.VISIBLE);
				} else {
					ticketCodeText.setText(it);
				}
			} else {
				// Joins the codes with newlines and no trailing one: a, b and c give "a\nb\nc". An
				// empty list sets empty text.
				for (int i = 0; i < len; i++) {
					if (i < len - 1) {
						codes += ticketInfo.sms.get(i) + "\n";
					} else {
						codes += ticketInfo.sms.get(i);
					}
				}
				ticketCodeText.setText(codes);
			}
			String seat = "";
			for (int i = 0; i < ticketInfo.seatname.size(); i++) {
				// Appends an empty separator, so seat names are joined with nothing between them.
				if (i != 0) {
					seat += "";
				}
				seat += ticketInfo.seatname.get(i);
			}
			seatText.setText(seat);
			cinemaNameText.setText(ticketInfo.cinemaname);
			playTimeText.setText(ticketInfo.movieplaytime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frg_pop_order_look_to_sms:
			// Opens the page only when ClickUtil.isFastClick(1000) returns false, a ticket is
			// loaded and orderUrl is not empty.
			if (!ClickUtil.isFastClick(1000) && ticketInfo != null && !TextUtils.isEmpty(ticketInfo.orderUrl)) {
				Intent intent = new Intent(getActivity(),
						NewLightAppPlayer.class);
				intent.putExtra("url", ticketInfo.orderUrl).putExtra("text", "").putExtra("typeName", "查看取票码");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
