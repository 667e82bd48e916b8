/*
 * Shows a read-only preview of a ticket share card. It reads the ticket from the
 * "userTicketDetailInfo" argument, fills the movie, address, time and seat texts, and takes the
 * comment from the hosting OrderDetailShareActivity. A PreviewSizeListener then sizes the poster
 * to a 592 by 312 ratio, while ImageLoader loads the first movie photo into it together with the
 * blur layout.
 */
package com.talravo.movie.cinema;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.OrderDetailShareActivity;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.util.ImageLoader;

public class OrderPreviewFragment extends Fragment {

	private View rootView;
	private TextView movieNameText;
	private TextView addressText;
	private TextView timeText;
	private TextView seatText;
	private TextView commentText;
	/**
	 * Package-private, along with blurLayout and the two aspect fields, because
	 * PreviewSizeListener reads them.
	 */
	ImageView posterImage;
	LinearLayout blurLayout;
	/**
	 * Height and width of the poster ratio; PreviewSizeListener scales the poster's measured width
	 * by 312/592.
	 */
	int aspectHeight = 312;
	int aspectWidth = 592;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_preview, container,
				false);
		bindViews();
		return rootView;
	}

	private void bindViews() {
		UserTicketDetailInfo ticketInfo = (UserTicketDetailInfo) getArguments()
				.getSerializable("userTicketDetailInfo");
		posterImage = (ImageView) rootView
				.findViewById(R.id.order_detail_share_preview_image);
		movieNameText = (TextView) rootView
				.findViewById(R.id.order_detail_share_preview_movie_name_small);
		addressText = (TextView) rootView
				.findViewById(R.id.order_detail_share_preview_movie_address);
		timeText = (TextView) rootView
				.findViewById(R.id.order_detail_share_preview_movie_time);
		seatText = (TextView) rootView
				.findViewById(R.id.order_detail_share_preview_movie_seat);
		commentText = (TextView) rootView
				.findViewById(R.id.order_detail_share_preview_user_comment);
		blurLayout = (LinearLayout) rootView
				.findViewById(R.id.order_detail_share_preview_blur_linear);

		// The cast throws ClassCastException unless the host activity is an
		// OrderDetailShareActivity.
		OrderDetailShareActivity activity = (OrderDetailShareActivity) getActivity();
		commentText.setText(activity.getComment());

		movieNameText.setText(ticketInfo.moviename);
		addressText.setText("地址：" + ticketInfo.cinemaaddr + " "
				+ ticketInfo.hallname);
		timeText.setText("时间：" + ticketInfo.movieplaytime);
		String seatString = "";
		int size = ticketInfo.seatname.size();
		// Puts three seats per line: five seats A to E give "A  B  C  ", then a newline, then "D E
		// ".
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0 && i != 0) {
				seatString = seatString + "\n" + ticketInfo.seatname.get(i)
						+ " ";
			} else {
				seatString = seatString + ticketInfo.seatname.get(i) + "  ";
			}
		}
		seatText.setText("座位：" + seatString);
		// Sizing waits for the first pre-draw, when the poster's width is known.
		blurLayout.getViewTreeObserver().addOnPreDrawListener(
				new PreviewSizeListener(this));
		// Needs at least one photo; an empty moviePhotos list throws IndexOutOfBoundsException.
		ImageLoader.displayScaledTo(ticketInfo.moviePhotos.get(0), posterImage,
				R.mipmap.defualt_app_icon, blurLayout);
	}

	/**
	 * Valid only after onCreateView has bound commentText; before that the call throws
	 * NullPointerException.
	 */
	public void setComment(String comment) {
		commentText.setText(comment);
	}
}
