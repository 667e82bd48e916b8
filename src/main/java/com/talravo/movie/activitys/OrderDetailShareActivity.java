/*
 * Builds a shareable picture of one ticket. The ticket detail arrives as a serialized Intent
 * extra, an OrderShareFragment fills the control area, and a separate preview layout is inflated
 * but never attached to the screen. Each share button fills the preview with the fragment's
 * comment text and photo size, renders it into a bitmap, and passes it to ShareHelper with a
 * title, text or link. A missing extra closes the screen before the fragment and preview are
 * created, so the share handlers rely on userTicketInfo and shareFragment being set.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.api.ApiEndpoints;
import com.talravo.movie.cinema.OrderShareFragment;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.util.ShareHelper;

import java.util.HashMap;

/**
 * 
 * 订单详情分享页面
 *
 */

public class OrderDetailShareActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView previewImage;// 分享预览图片
	private LinearLayout blurLayout;// 可截屏分享布局
	private LinearLayout controlLayout;// 对分享图片的操作
	private ShareHelper shareUtils;// 分享工具类
	private UserTicketDetailInfo userTicketInfo;// 接收传递过来的订单信息
	private TextView movieNameText;// 影片名称
	private ImageView backButton;// 返回按钮
	private int previewWidth = 312; // 分享预览图宽度
	private int previewHeight = 592; // 分享预览图高度

	private TextView previewMovieNameText;// 分享预览影片名称
	private TextView previewAddressText;// 分享预览地址
	private TextView previewTimeText;// 分享预览时间
	private TextView previewSeatText;// 分享预览座位

	private ImageView wxFriendButton;// 微信好友按钮
	private ImageView wxCircleButton;// 微信朋友圈按钮

	private ImageView weiboButton;// 微博按钮
	private ImageView qqButton;// qq按钮
	private ImageView qqZoneButton;// qq空间

	private TextView previewCommentText;// 预览评论

	private OrderShareFragment shareFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail_share);
		shareUtils = ShareHelper.getInstance();
		movieNameText = (TextView) findViewById(R.id.order_detail_share_movie_name);
		controlLayout = (LinearLayout) findViewById(R.id.order_detail_share_control_linear);
		backButton = (ImageView) findViewById(R.id.order_detail_share_back);

		wxFriendButton = (ImageView) findViewById(R.id.order_share_wx_people);
		wxCircleButton = (ImageView) findViewById(R.id.order_share_wx_circle);
		weiboButton = (ImageView) findViewById(R.id.order_share_wb);
		qqButton = (ImageView) findViewById(R.id.order_share_qq);
		qqZoneButton = (ImageView) findViewById(R.id.order_share_qq_zone);

		wxFriendButton.setOnClickListener(this);
		wxCircleButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		qqZoneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// This is the same key the order screen uses when it starts this activity.
		userTicketInfo = (UserTicketDetailInfo) getIntent().getSerializableExtra("userTicketDetailInfo");
		if (userTicketInfo == null) {
			finish();
		} else {
			movieNameText.setText(userTicketInfo.moviename);
			shareFragment = new OrderShareFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("userTicketDetailInfo", userTicketInfo);
			shareFragment.setArguments(bundle);
			// The fragment replaces whatever is in the control area, with slide animations. It is
			// used later for the input text, the photo, the blur background and the view size.
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_order_detail_frg_slide_in_bottom, R.anim.anim_order_detail_frgslide_out_bottom).replace(R.id.order_detail_share_control_linear, shareFragment).commit();
			fillPreview();
		}
	}

	private void fillPreview() {
		// The preview is inflated without a parent, so it has no size until captureView measures
		// and lays it out.
		View view = LayoutInflater.from(this).inflate(R.layout.order_detail_share_preview, null);

		previewImage = (ImageView) view.findViewById(R.id.order_detail_share_preview_image);
		previewMovieNameText = (TextView) view.findViewById(R.id.order_detail_share_preview_movie_name_small);
		previewAddressText = (TextView) view.findViewById(R.id.order_detail_share_preview_movie_address);
		previewTimeText = (TextView) view.findViewById(R.id.order_detail_share_preview_movie_time);
		previewSeatText = (TextView) view.findViewById(R.id.order_detail_share_preview_movie_seat);
		previewCommentText = (TextView) view.findViewById(R.id.order_detail_share_preview_user_comment);
		blurLayout = (LinearLayout) view.findViewById(R.id.order_detail_share_preview_blur_linear);

		previewMovieNameText.setText(userTicketInfo.moviename);
		previewAddressText.setText("" + userTicketInfo.cinemaaddr + " " + userTicketInfo.hallname);
		previewTimeText.setText("" + userTicketInfo.movieplaytime);
		// Uses the same three-per-line seat layout as the order screen: four seats A B C D give "A
		// B  C  \nD ".
		int size = userTicketInfo.seatname.size();
		String s = "";
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0 && i != 0) {
				s += "\n" + userTicketInfo.seatname.get(i) + " ";
			} else {
				s += userTicketInfo.seatname.get(i) + "  ";
			}
		}
		previewSeatText.setText("" + s);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.order_detail_share_back:
			finish();
			break;
		case R.id.order_share_wx_people:// 微信分享
			HashMap<String, Object> wxParams = new HashMap<String, Object>();
			// Every share target gets a fresh capture, so changes made in the fragment since the
			// last share are included.
			Bitmap bitmap = captureShareBitmap();
			wxParams.put("title", "" + userTicketInfo.moviename + "");
			wxParams.put("bitmap", bitmap);
			shareUtils.shareToWeixin(this, 3, wxParams);
			break;
		case R.id.order_share_wx_circle:// 微信朋友圈
			HashMap<String, Object> circleParams = new HashMap<String, Object>();
			circleParams.put("bitmap", captureShareBitmap());
			circleParams.put("title", userTicketInfo.moviename);
			shareUtils.shareToWeixinCircle(this, 3, circleParams);
			break;

		case R.id.order_share_wb: // 微博
			HashMap<String, Object> weiBoParams = new HashMap<String, Object>();
			weiBoParams.put("bitmap", captureShareBitmap());
			weiBoParams.put("text", "我用票贩儿购买了#" + userTicketInfo.moviename + "#。牛掰的购买链接和好电影更配哦。");
			// Weibo and QQ Zone also get prefilled text and a movie detail link built from
			// movieId. The other targets get only the title and the bitmap.
			weiBoParams.put("url", ApiEndpoints.getMovieDetailUrl(userTicketInfo.movieId));
			shareUtils.shareToSina(this, 3, weiBoParams);
			break;
		case R.id.order_share_qq: // qq
			HashMap<String, Object> qqParams = new HashMap<String, Object>();
			qqParams.put("bitmap", captureShareBitmap());
			qqParams.put("title", "" + userTicketInfo.moviename + "");
			shareUtils.shareToQQ(this, 3, qqParams);
			break;
		case R.id.order_share_qq_zone: // qqzone
			HashMap<String, Object> qqZoneParams = new HashMap<String, Object>();
			qqZoneParams.put("bitmap", captureShareBitmap());
			qqZoneParams.put("title", "" + userTicketInfo.moviename + "");
			qqZoneParams.put("text", "我用票贩儿购买了《" + userTicketInfo.moviename + "》。牛掰的购买链接和好电影更配哦。");
			qqZoneParams.put("url", ApiEndpoints.getMovieDetailUrl(userTicketInfo.movieId));
			shareUtils.shareToQZone(this, 3, qqZoneParams);
			break;
		case R.id.order_share_back:// 返回
			finish();
			break;
		}
	}

	private Bitmap captureShareBitmap() {
		// The comment and the image size are set before drawing because captureView measures the
		// whole preview. The image takes the fragment's current photo width and height.
		previewCommentText.setText(getComment());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
		layoutParams.width = shareFragment.getShareImage().getWidth();
		layoutParams.height =  shareFragment.getShareImage().getHeight();
		previewImage.setLayoutParams(layoutParams);
		return captureView(blurLayout);
	}

	public String getComment() {
		String inputTextStr = shareFragment.getInputText();
		String quote = "“什么是好电影? 我想，最起码，要有我在你身边。”";
		// Non-empty user input is used as the comment, and an empty string falls back to the fixed
		// quote.
		if (!inputTextStr.equals("")) {
			return "" + inputTextStr + "";
		} else {
			return quote;
		}
	}

	public Bitmap captureView(View view) {
		Bitmap bitmap;
		// When the fragment is attached, the preview is measured to exactly the fragment view's
		// width and height, laid out at the origin, given the blur background and the fragment's
		// photo, and then drawn.
		if (shareFragment.isAdded()) {
			view.setDrawingCacheEnabled(true);

			view.measure(View.MeasureSpec.makeMeasureSpec(shareFragment.getView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(shareFragment.getView().getHeight(), View.MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setBackgroundDrawable(shareFragment.getBlurBackground());
			previewImage.setImageDrawable(shareFragment.getShareImage().getDrawable());
			// ARGB_8888 keeps 4 bytes per pixel, so a 720 by 1280 capture takes 3,686,400 bytes.
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		} else {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}
		return bitmap;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK passes its "stillUrl" extra to the fragment, which shows
		// it as the photo.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setStillUrl(data.getStringExtra("stillUrl"));
		}
	}

	public void setStillUrl(String stillUrl) {
		shareFragment.showPhoto(stillUrl);
	}
}
