/*
 * Editable ticket share card. It shows the ticket read from the "userTicketDetailInfo" argument
 * and an input box for the user's text. Tapping the image opens ChooseStillsActivity; the host
 * activity later passes the chosen path back through showPhoto. The getters let the host read the
 * image, the blur background and the typed text when it builds the share.
 */
package com.talravo.movie.cinema;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.ChooseStillsActivity;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.util.ImageLoader;

public class OrderShareFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private int aspectHeight = 312;
	private int aspectWidth = 592;
	private TextView titleText;
	private TextView addressText;
	private TextView timeText;
	private TextView seatText;
	private EditText editText;
	private TextView commentText;
	private LinearLayout blurLayout;
	/**
	 * Kept as a field because onClick passes the same ticket on to ChooseStillsActivity.
	 */
	private UserTicketDetailInfo ticketInfo;

	private ImageView shareImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_share, container,
				false);
		bindViews();
		return rootView;
	}

	private void bindViews() {
		ticketInfo = (UserTicketDetailInfo) getArguments().getSerializable(
				"userTicketDetailInfo");
		titleText = (TextView) rootView
				.findViewById(R.id.order_detail_share_movie_name_small);
		editText = (EditText) rootView
				.findViewById(R.id.order_detail_share_edit);
		addressText = (TextView) rootView
				.findViewById(R.id.order_detail_share_movie_address);
		timeText = (TextView) rootView
				.findViewById(R.id.order_detail_share_movie_time);
		seatText = (TextView) rootView
				.findViewById(R.id.order_detail_share_movie_seat);
		blurLayout = (LinearLayout) rootView
				.findViewById(R.id.order_detail_share_blur_linear);

		shareImage = (ImageView) rootView
				.findViewById(R.id.order_detail_share_image);
		shareImage.setOnClickListener(this);

		titleText.setText(ticketInfo.moviename);
		addressText.setText("地址：" + ticketInfo.cinemaaddr + " "
				+ ticketInfo.hallname);
		timeText.setText("时间：" + ticketInfo.movieplaytime);
		String seatString = "";
		int size = ticketInfo.seatname.size();
		// Same layout as the preview: three seats per line, with a newline before the fourth,
		// seventh and later seats.
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0 && i != 0) {
				seatString = seatString + "\n" + ticketInfo.seatname.get(i)
						+ " ";
			} else {
				seatString = seatString + ticketInfo.seatname.get(i) + "  ";
			}
		}
		seatText.setText("座位：" + seatString);
		// Needs at least one entry in moviePhotos, or get(0) throws IndexOutOfBoundsException.
		ImageLoader.displayScaledTo(ticketInfo.moviePhotos.get(0), shareImage,
				R.mipmap.defualt_app_icon, blurLayout);
	}

	public ImageView getShareImage() {
		return shareImage;
	}

	public Drawable getBlurBackground() {
		// Returns the Drawable currently on blurLayout. blurLayout is also passed to every
		// displayScaledTo call here.
		return blurLayout.getBackground();
	}

	public String getInputText() {
		// Depends on editText, which is set in onCreateView; calling earlier throws
		// NullPointerException.
		return editText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Started through the activity with request code 1, so the result reaches the activity's
		// onActivityResult, not this fragment's.
		case R.id.order_detail_share_image:
			// 跳到选择剧照页面
			getActivity().startActivityForResult(
					new Intent(getActivity(), ChooseStillsActivity.class)
							.putExtra("userTicketDetailInfo", ticketInfo),
					1);
			break;
		}
	}

	/**
	 * Reloads the share image from the given path, with the same placeholder and blur target as
	 * the first load.
	 */
	public void showPhoto(String path) {
		ImageLoader.displayScaledTo(path, shareImage, R.mipmap.defualt_app_icon,
				blurLayout);
	}
}
