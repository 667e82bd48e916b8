/*
 * Drives the seat-picking screen for one showing: it reads the showing from the launching Intent,
 * loads the hall's seat layout, then the current seat state, and on the buy button places an order
 * for the chosen seats. Each request goes out through ApiRequest with a numeric code, and its
 * reply comes back to handleMessage under the same code. The codes run in a chain: 117 for the
 * layout, then 116 for the seat state (sent only after a non-empty layout), then 119 when the user
 * buys. SeatView draws the hall and reports picks through its own handler and a click listener
 * built around this activity. The buy button reads selectedSeats and hasSingleGap. The
 * confirmation screen's result decides whether this screen closes or clears its picks.
 */
package com.talravo.movie.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.MoviePlayInfo;
import com.talravo.movie.models.MovieSeatInfo;
import com.talravo.movie.models.MovieSeatResult;
import com.talravo.movie.models.SeatPicInfo;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.widget.SeatNumberView;
import com.talravo.movie.widget.SeatView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MovieSelectSeatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced in initView by the serialized "movie_tout" extra. Its cinemaId, movieId and extid
	 * feed every request that buildRequestParams builds.
	 */
	private MoviePlayInfo moviePlayInfo = new MoviePlayInfo();
	// 电影名称
	private TextView movieNameText;
	// 厅信息
	private TextView hallTypeText;
	// 播放时间
	private TextView playTimeText;
	// 屏幕号
	private TextView screenNumText;
	private ImageView movieMarkImage;
	// 选座座位布局
	SeatView seatView;
	private SeatNumberView seatNumberView;
	// 单个影票的金额
	TextView singleMoneyText;
	// 总的金额
	TextView selectedMoneyText;
	// 立即抢购按钮
	private TextView goBuyButton;
	private String orderText;
	/**
	 * Replaced by the reply to request 116. The buy button only goes on while this and
	 * selectedSeats are non-null.
	 */
	MovieSeatInfo seatInfo = new MovieSeatInfo();
	// 选座信息
	private ArrayList<SeatPicInfo> seatPicList = new ArrayList<>();
	private int pickIndex = 0;
	// 电影的播放时间
	private String playTime = "";
	// 渠道类型
	private int channelType;
	/* 价格列表的容器 */
	RelativeLayout priceListContainer;
	/* 选座展示布局 */
	GridView selectedSeatGrid;
	/* 网络错误布局 */
	private LinearLayout errorContainer;
	/* 重试 */
	private Button retryButton;
	/**
	 * Every seat's row and column from the layout reply are added here and kept sorted, so the
	 * last element of each list is the largest. These largest values size the SeatView grid.
	 */
	private List<Integer> rowIndexes = new ArrayList<>();
	private List<Integer> columnIndexes = new ArrayList<>();
	// 已选座位信息
	ArrayList<MovieSeatResult> selectedSeats = new ArrayList<>();
	// 是否留下了单独的空闲座位
	boolean hasSingleGap = false;
	boolean firstLoad = true;
	/**
	 * Given to SeatView in initView so the view can post messages back to this activity. It is
	 * separate from the handler that receives the API replies.
	 */
	private Handler seatHandler = new SelectSeatHandler(this);

	/**
	 * Hidden as soon as a non-empty seat layout arrives.
	 */
	private LinearLayout seatDetailLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.setOnClickListener(this);
		setMenuContent(R.drawable.player_back_selector, null);
		// The title stays empty unless this extra is present and non-empty. showSeatInfo later
		// replaces it with the cinema name from the seat reply.
		String cinemaName = getIntent().getStringExtra("cinemaName");
		setTitleText("");
		if (cinemaName != null && !cinemaName.equals("")) {
			setTitleText(cinemaName);
		}
		showLoading(getString(R.string.wait_loading));
	}

	/**
	 * Reads the showing and play time from the Intent, binds the views and sends the layout
	 * request. It then wires SeatView to this activity's handler, to the row-number strip and to
	 * the click listener before adding the layout to contentLayout.
	 */
	@Override
	public void initView() {
		moviePlayInfo = (MoviePlayInfo) getIntent()
				.getSerializableExtra("movie_tout");
		this.playTime = getIntent().getStringExtra("movie_tout_time");
		channelType = getIntent().getIntExtra("channel_type", 0);
		View v = LayoutInflater.from(this).inflate(R.layout.layout_movie_select_seat, null);
		seatView = (SeatView) v.findViewById(R.id.seat_view);
		seatNumberView = (SeatNumberView) v.findViewById(R.id.seat_number_view);
		movieNameText = (TextView) v.findViewById(R.id.movie_seat_name);
		movieMarkImage = (ImageView) v.findViewById(R.id.movie_seat_mark);
		hallTypeText = (TextView) v.findViewById(R.id.movie_seat_type);
		playTimeText = (TextView) v.findViewById(R.id.movie_seat_time);
		screenNumText = (TextView) v.findViewById(R.id.movie_seat_screen_num);
		selectedMoneyText = (TextView) v
				.findViewById(R.id.movie_seat_already_selected_money);
		singleMoneyText = (TextView) v
				.findViewById(R.id.movie_seat_already_selected_single_money);
		priceListContainer = (RelativeLayout) v
				.findViewById(R.id.movie_seat_price_list_container);

		/** 选座容器 */
		selectedSeatGrid = (GridView) v.findViewById(R.id.movie_seat_already_selected_container1);
		goBuyButton = (TextView) v
				.findViewById(R.id.movie_seat_already_selected_gobuy);
		goBuyButton.setOnClickListener(this);
		// Request 117 needs only extid, so it depends on moviePlayInfo having been read from the
		// Intent above.
		ApiRequest.execute(this, 117, handler, buildRequestParams(2));
		seatDetailLayout = (LinearLayout) v.findViewById(R.id.movie_seat_detail_linear);
		/* 网络错误提示 */
		errorContainer = (LinearLayout) v.findViewById(R.id.web_error_container);
		/* 加载失败 重试 */
		retryButton = (Button) v.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);

		seatView.setHandler(seatHandler);
		seatView.setSeatNumberView(seatNumberView);
		seatView.setOnSeatClickListener(new SeatSelectionListener(this));
		contentLayout.addView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_rl:
			finish();
			break;
		// Retry repeats only the layout request. On success that request chains to the seat-state
		// request again.
		case R.id.web_error_retry:
			errorContainer.setVisibility(View.GONE);
			showLoading(getString(R.string.wait_loading));
			// 请求座位图片
			ApiRequest.execute(this, 117, handler, buildRequestParams(2));
			break;
		/* 立即购票 */
		case R.id.movie_seat_already_selected_gobuy:
			/* 判断是否留下了单独的空闲座位 */
			if (this.hasSingleGap){
				ToastUtil.show("请不要留下单独的空闲座位");
				break;
			}
			// With an empty selection a toast asks for at least one seat, and no request is sent.
			if (seatInfo != null && selectedSeats != null) {
				if (selectedSeats.size() > 0) {
					showLoading(this.getString(R.string.wait_loading));
					buyTicket();
				} else{
					ToastUtil.show("至少选择一张座位");
				}
			}
			break;
		}
	}
	
	/* 立即购票 */
	private void buyTicket() {
		// Only a logged-in user sends order request 119. Otherwise the spinner shown by onClick is
		// hidden and the login screen opens, and the current picks stay in place.
		if (MyApplication.loggedIn) {
			ApiRequest.execute(this, 119, handler, buildRequestParams(3));
		} else {// 回到登录页面
			hideLoading();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	 /**
	  * Sent as the "ticketid" field of the order request built by buildRequestParams(3).
	  */
	 String ticketId = "";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 117:
			// 得到选座图片信息
			seatPicList = (ArrayList<SeatPicInfo>) msg.obj;
			if (seatPicList != null && seatPicList.size() > 0) {
				// Each seat's row and column are added and both lists are re-sorted. For example,
				// rows 1, 3, 2 end up as [1, 2, 3], which gives a maximum row of 3.
				for(int i = 0;i < seatPicList.size();i++)
				{
					rowIndexes.add(seatPicList.get(i).rowIndex);
					columnIndexes.add(seatPicList.get(i).columnIndex);
					Collections.sort(rowIndexes);
					Collections.sort(columnIndexes);
				}
				// 最大的行号和列号
				seatView.setMaxRowAndColumn(rowIndexes.get(rowIndexes.size() - 1) , columnIndexes.get(columnIndexes.size() - 1));
				seatView.setSeatList(seatPicList);
				// 发送获得当前座位信息
				ApiRequest.execute(this, 116, handler, buildRequestParams(1));
				hideLoading();
				// 隐藏底部
				seatDetailLayout.setVisibility(View.GONE);
			} else {
				hideLoading();
				// 显示失败的情况
				errorContainer.setVisibility(View.VISIBLE);
			}
			break;
		// 得到座位信息
		case 116:
			seatInfo = (MovieSeatInfo) msg.obj;
			// A reply without a cinema name is treated as empty. The header and seats stay
			// untouched, but the spinner is still hidden.
			if (seatInfo != null && !TextUtils.isEmpty(seatInfo.cinemaname)) {
				showSeatInfo(seatInfo);
				// seatInfo.result已被选择的座位
				seatView.setTicket(seatInfo.result);
				// 选择座位
				seatView.setMySelectedSeat(seatInfo.selected);
			}
			hideLoading();
			break;
		/* 请求抢票 */
		case 119:
			BuyTicketOrder buyTout = (BuyTicketOrder) msg.obj;
			if (buyTout != null) {
				/* buy==0 不可购买 */
				if (buyTout.buy == 0) {
					if (buyTout.haslocked == null
							|| TextUtils.isEmpty(buyTout.haslocked)) {
						if (!TextUtils.isEmpty(buyTout.msg)) {
							ToastUtil.show(buyTout.msg);
						}
					} else {
						ToastUtil.show("\u5df2\u7ecf\u6709\u88ab\u5176\u4ed6\u7528\u6237\u9501\u5b9a\u7684\u7535\u5f71\u7968");
					}
				}
				/* buy==1 可购买 */
				else if (buyTout.buy == 1) {
					// Records an order event with both analytics agents, then opens the
					// confirmation screen with request code 1, which onActivityResult checks.
					com.umeng.analytics.MobclickAgent.onEvent(this, "createOrder");
					TCAgent.onEvent(this, "createOrder");
					Intent i = new Intent(this, MovieConfirmOrderActivity.class);
					i.putExtra("order_info", buyTout);
					i.putExtra("from", "");
					startActivityForResult(i, 1);
				}
			}
			hideLoading();
			break;
		// A failed request shows the retry panel.
		case -9999:
			hideLoading();
			// 显示失败的情况
			errorContainer.setVisibility(View.VISIBLE);
			break;
		case -9998:
			// The toast joins the error's phone field with the login-error text.
			LoginError error = (LoginError) msg.obj;
			ToastUtil.show(error.errorPhone + getString(R.string.login_error_msg));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Each page-start call here is paired with a page-end call in onPause, so the analytics
		// agents time how long this screen is visible.
		com.umeng.analytics.MobclickAgent.onPageStart("MovieSelectSeatActivity");
		TCAgent.onPageStart(this, "MovieSelectSeatActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPageEnd("MovieSelectSeatActivity");
		TCAgent.onPageEnd(this, "MovieSelectSeatActivity");
		super.onPause();
	}

	// 显示座位信息
	private void showSeatInfo(MovieSeatInfo info) {
		setTitleText(info.cinemaname);
		movieNameText.setText(info.moviename);
		movieMarkImage.setVisibility(View.VISIBLE);
		hallTypeText.setText(info.halltype);
		playTimeText.setText(info.playtime);
		screenNumText.setText(info.hallname);
	}

	/** 网络请求的参数 */
	private HashMap<String, Object> buildRequestParams(int requestType){
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (requestType) {
		/* 请求当前座位信息所用的数据 */
		case 1: 
			if(MyApplication.loggedIn){
				params.put("uid", MyApplication.userInfo.uid);
			}else{
				params.put("uid", "0");
			}
			params.put("cinemaid", moviePlayInfo.cinemaId);
			params.put("movieid", moviePlayInfo.movieId);
			params.put("time", playTime);
			break;
		/* 获取座位图片 */
		case 2: 
			params.put("extid", moviePlayInfo.extid);
			break;
		/* 请求抢票所用的数据 */ 
		case 3: 
			params.put("uid", MyApplication.userInfo.uid);
			params.put("cinemaid", moviePlayInfo.cinemaId);
			params.put("movieid", moviePlayInfo.movieId);
			params.put("time", playTime);
			params.put("ticketid",ticketId);
			break;
		}
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 3 from the confirmation screen passes -1 (RESULT_OK) back to this screen's caller
		// and closes this screen. Result 12 only clears the picks on SeatView so the user can
		// choose again.
		if (requestCode == 1 && resultCode == 3) {
			setResult(-1, new Intent());
			finish();
		}
		// 清除掉座位数据
		if (requestCode == 1 && resultCode == 12) {
			if (seatView != null) {
				seatView.clearSelectedSeats();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 已选座位的列表 */
	class SeatNameAdapter extends BaseAdapter {

		private ArrayList<MovieSeatResult> seats = new ArrayList<>();

		/**
		 * The adapter takes the passed list itself, so later changes to that list appear after
		 * notifyDataSetChanged. The previously held list is emptied first when it is not empty.
		 */
		final void setSeats(ArrayList<MovieSeatResult> seats) {
			if (this.seats.size() > 0) {
				this.seats.clear();
			}
			this.seats = seats;
		}

		@Override
		public int getCount() {
			return seats.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is built on every call; convertView is not reused.
			TextView view = new TextView(MovieSelectSeatActivity.this);
			view.setBackgroundResource(R.mipmap.movie_seat_buy_selected_bg);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(12);
			view.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			view.setText(seats.get(position).seatname);
			return view;
		}
	}
}
