/*
 * Shows a movie-ticket order that is waiting for payment, counts down the payment window, starts
 * payment, and follows up on the payment result. The order is either passed in as a BuyTicketOrder
 * extra, or fetched by order id (request 119) when "from" is "ticket". API replies come back
 * through handleMessage, which switches on the request code. PayTimer keeps remainingMillis up to
 * date, and the leave-confirmation dialog reads it, so the dialog's countdown continues from the
 * page's countdown. The orderCreated and payFinished flags decide whether leaving finishes the
 * page at once or asks the user first.
 */
package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.pay.PayManager;
import com.talravo.movie.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class MovieConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private Dialog payDialog;
	private TextView timerText;
	private LinearLayout detailLayout;
	private TextView movieNameText;
	private TextView movieTimeText;
	private TextView hallTypeText;
	private TextView cinemaText;
	private TextView seatsText;
	private TextView phoneText;
	private TextView selectedMoneyText;
	private TextView singleMoneyText;
	TextView payButton;
	private PayTimer payTimer;
	private TextView  payDialogText;
	private Dialog timeOutDialog;
	private LinearLayout errorContainer;
	private Button retryButton;
	private Button secondButton;
	private Button firstButton;
	private PayDialogTimer payDialogTimer;
	/**
	 * Together with orderCreated, this decides how back and the menu button behave: the pay dialog
	 * appears only while an order exists and payment is not settled.
	 */
	private boolean payFinished = false;
	private boolean orderCreated = false;
	/**
	 * Milliseconds left in the payment window, written on each PayTimer tick; it stays 0 until the
	 * first tick.
	 */
	private long remainingMillis = 0;
	private String orderId;
	private int status;
	/**
	 * Result code returned after a successful payment when the caller is neither "kou_dian_ying"
	 * nor empty.
	 */
	private int successResultCode = 3;
	/**
	 * Counts payment-status queries; handlePayResult stops re-polling once it reaches 4.
	 */
	private int payQueryCount = 1;
	private Handler orderHandler = new OrderHandler(this);
	private Handler payResultHandler = new PayResultHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuLayout.setVisibility(View.VISIBLE);
		menuIcon.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		menuLayout.setOnClickListener(this);
		setMenuContent(R.drawable.player_back_selector, null);
		setTitle("");
	}

	@Override
	public void initView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_movie_confirm_order, null);
		// "from" is normalized to an empty string, so the later equals calls cannot hit a null.
		from = getIntent().getStringExtra("from");

		if (from == null) {
			from = "";
		}
		if (from.equals("ticket")) {
			orderId = getIntent().getStringExtra("orderid");
			if (orderId == null) {
				finish();
			}
		} else {
			// This is the non-ticket entry: the full order arrives in the intent, and its id is
			// copied into orderId for later status queries.
			order = (BuyTicketOrder) getIntent().getSerializableExtra(
					"order_info");
			if (order == null) {
				finish();
				return;
			} else {
				orderId = order.orderid;
			}

		}

		timerText = (TextView) view.findViewById(R.id.movie_order_timer);
		movieNameText = (TextView) view.findViewById(R.id.movie_order_name);
		movieTimeText = (TextView) view.findViewById(R.id.movie_order_time);
		hallTypeText = (TextView) view.findViewById(R.id.movie_order_type);
		cinemaText = (TextView) view.findViewById(R.id.movie_order_cinema);
		seatsText = (TextView) view.findViewById(R.id.movie_order_seats);
		phoneText = (TextView) view.findViewById(R.id.movie_order_phone);
		selectedMoneyText = (TextView) view
				.findViewById(R.id.movie_order_already_selected_money);
		singleMoneyText = (TextView) view
				.findViewById(R.id.movie_order_already_selected_single_money);
		payButton = (TextView) view.findViewById(R.id.movie_order_promptly_pay);
		detailLayout = (LinearLayout) view
				.findViewById(R.id.movie_order_detail_linear);
		errorContainer = (LinearLayout) view
				.findViewById(R.id.web_error_container);
		retryButton = (Button) view.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		
		// A ticket entry only has an id, so its details are filled in later, when reply 119
		// reaches handleMessage; the other entry fills them straight away.
		if (from.equals("ticket")) {
			requestOrder();
			showLoading(getString(R.string.wait_loading));
		} else {
			fillOrder(this.order);
		}

		contentLayout.addView(view);
	}

	/**
	 * Fetches the order by id, using buildParams(2). A logged-out user is sent to login and this
	 * page closes; an empty id sends no request.
	 */
	private void requestOrder() {
		if (MyApplication.loggedIn) {
			if (orderId != null && !orderId.equals("")) {
				ApiRequest.execute(MovieConfirmOrderActivity.this, 119,
						handler, new Object[] {buildParams(2)});
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
	}

	
	/**
	 * Builds the dialog once and reuses it. A new PayDialogTimer starts only when time is left;
	 * with 0 ms the dialog shows with no countdown.
	 */
	public void showPayDialog(long remainingMillis) {
		if (payDialog == null) {
			payDialog = new AlertDialog.Builder(this,R.style.dialog).create();
			payDialog.show();
			payDialog.setContentView(R.layout.dialog_order_pay);
			payDialogText = (TextView)payDialog.findViewById(R.id.dialog_order_pay_content);
			payDialog.findViewById(R.id.order_cancel_btn).setOnClickListener(
					this);
			payDialog.findViewById(R.id.order_sure_btn).setOnClickListener(this);
		}

		payDialog.setCanceledOnTouchOutside(false);
		
		if(remainingMillis>0){
			payDialogTimer = new PayDialogTimer(remainingMillis,1000);
			payDialogTimer.start();
		}
		payDialog.show();
		
	}

	/**
	 * Lazily creates the dialog shown after payment polling gives up; later calls only show it
	 * again.
	 */
	public void showTimeOutDialog() {
		if (timeOutDialog == null) {
			timeOutDialog = new AlertDialog.Builder(this,R.style.dialog).create();
			timeOutDialog.show();
			timeOutDialog.setContentView(R.layout.dialog_order_pay_time_out);
			timeOutDialog.findViewById(R.id.order_time_out_cancel_btn)
					.setOnClickListener(this);
		}

		timeOutDialog.setCanceledOnTouchOutside(false);
		timeOutDialog.show();
	}

	
	  protected void onResume() {
	    com.umeng.analytics.MobclickAgent.onPageStart("MovieConfirmOrderActivity");
	    super.onResume();
	  }
	  protected void onPause() {
	    com.umeng.analytics.MobclickAgent.onPageEnd("MovieConfirmOrderActivity");
	    super.onPause();
	  }
	
	/**
	 * Dispatch by code: 119 is order details, 22 is payment status, -9999 shows the retry panel,
	 * and -9998 reports a login error and closes.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 119:
			order = (BuyTicketOrder) msg.obj;
			fillOrder(order);
			break;
		case 20:
			String deleteOrder = (String) msg.obj;
			break;
		case 22: // 支付查询
			String msgstr = (String) msg.obj;
			handlePayResult(msg, msgstr);
			break;
		case -9999:
			hideLoading();
			errorContainer.setVisibility(View.VISIBLE);
			break;
		case -9998:
			ToastUtil.show(getString(R.string.login_error_msg));
			finish();
			break;
		}
	}

	/**
	 * The server status is one of "1" (paid), "0" (pending, poll again) or "-1" (failed); any
	 * other string is ignored.
	 */
	private void handlePayResult(Message msg, String msgstr) {
		if (msgstr.equals("1")) {
			hideLoading();
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			// A ticket-list entry opens OrderActivity for result with request code 1;
			// onActivityResult then closes this page when that returns 2.
			if (from != null && from.equals("ticket")) {
				Intent orderIntent = new Intent(this, OrderActivity.class);
				orderIntent.putExtra("orderId", order.orderid);
				orderIntent.putExtra("status", "1");
				orderIntent.putExtra("from", "ticket");
				this.startActivityForResult(orderIntent, 1);
				payFinished = true;
			} else {
				Intent orderIntent = new Intent(this, OrderActivity.class);
				orderIntent.putExtra("orderId", order.orderid);
				orderIntent.putExtra("status", "1");
				this.startActivity(orderIntent);
				payFinished = true;
				Intent intent = new Intent();

				// The caller gets result 2 when "from" is "kou_dian_ying" or empty, otherwise 3
				// via successResultCode.
				if (from.equals("kou_dian_ying") || from.equals("")) {
					setResult(2);
				} else {
					setResult(successResultCode, intent);
				}
				finish();
			}

		} else if (msgstr.equals("0")) {
			// Starting from 1, the count goes 1→2, 2→3 and 3→4, so message 999 is posted three
			// times, 5 s apart. The fourth "0" shows the timeout dialog and locks the pay button.
			if (payQueryCount < 4) {
				payQueryCount++;
				Message callMsg = new Message();
				callMsg.what = 999;
				orderHandler.sendMessageDelayed(callMsg, 5 * 1000);
			} else {
				hideLoading();
				showTimeOutDialog();
				payFinished = true;
				payButton.setClickable(false);
				payButton
						.setBackgroundResource(R.drawable.shape_movie_seat_buy_lock_bg);
			}
		} else if (msgstr.equals("-1")) {
			hideLoading();
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			payFinished = true;
		}
	}

	/**
	 * buy == 1 means the order can be paid: the details are shown and the countdown starts. buy ==
	 * 0 shows the server message, or a seats-already-locked notice when haslocked is set, plus the
	 * retry panel.
	 */
	private void fillOrder(BuyTicketOrder order) {
		errorContainer.setVisibility(View.GONE);
		if (order.buy == 1) {// 订单创建成功，可以继续支付流程
			orderCreated = true;
			// The creation analytics events and toast fire only for orders arriving from seat
			// selection, not when a ticket-list order is reopened.
			if (from == null || !from.equals("ticket")) {
				com.umeng.analytics.MobclickAgent.onEvent(this, "createOrder");
				TCAgent.onEvent(this, "createOrder");
				ToastUtil.show("订单生成成功");
			}
			orderId = order.orderid;
			movieNameText.setText(order.moviename);
			movieTimeText.setText(order.movieplaytime);
			hallTypeText.setText(order.halltype);
			cinemaText.setText(order.cinemaname);
			seatsText.setText(order.seatname);
			phoneText.setText(MyApplication.userInfo.phone + "");
			selectedMoneyText.setText(order.sumprice);
			singleMoneyText
					.setText("(" + order.price + "*" + order.number + ")");
			// overtime is taken as seconds; for example, 900 gives a 900000 ms PayTimer ticking
			// each second.
			Integer remainingMillis = Integer.valueOf(order.overtime);

			// With no time left the pay button is locked, but the timer still starts with a zero
			// duration.
			if (remainingMillis == 0) {
				payButton.setClickable(false);
				payButton.setBackgroundResource(R.drawable.shape_movie_seat_buy_lock_bg);
			}
			payTimer = new PayTimer(remainingMillis * 1000, 1000);
			payTimer.start();
			hideLoading();
			detailLayout.setVisibility(View.GONE);
		} else if (order.buy == 0) {
			if ((order.haslocked == null || TextUtils.isEmpty(order.haslocked))) {
				if (!TextUtils.isEmpty(order.msg))
					ToastUtil.show(order.msg);
			} else {
				ToastUtil.show("已经有被其他用户锁定的电影票");
			}
			hideLoading();
			errorContainer.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.show("");
			hideLoading();
			errorContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Type 1 yields an empty map. Type 2 uses the orderId field. Type 3 uses order.orderid only
	 * when logged in and the id is non-empty, and otherwise also yields an empty map.
	 */
	private HashMap<String, Object> buildParams(int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (type) {
		case 1:
			break;
		case 2:
			params.put("uid", MyApplication.userInfo.uid);
			params.put("orderid", orderId);
			break;
		case 3:
			if (MyApplication.loggedIn && order != null
					&& !TextUtils.isEmpty(order.orderid)) {
				params.put("uid", MyApplication.userInfo.uid);
				params.put("orderid", order.orderid);
			}
			break;
		}
		return params;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_cancel_btn:
			com.umeng.analytics.MobclickAgent.onEvent(this, "deleteOrder");
			TCAgent.onEvent(this, "deleteOrder");
			// Sends request 20 with the order id, then leaves with result 12 without waiting for
			// the reply.
			ApiRequest.execute(this, 20, handler, new Object[] {buildParams(3)});
			
			if(payDialog!=null)payDialog.dismiss();
			if(payDialogTimer!=null)payDialogTimer.cancel();
			setResult(12, new Intent());
			finish();
			break;
		case R.id.order_sure_btn:
			com.umeng.analytics.MobclickAgent.onEvent(this, "saveOrder");
			TCAgent.onEvent(this, "saveOrder");
			if(payDialog!=null) payDialog.dismiss();
			if(payDialogTimer!=null) payDialogTimer.cancel();
			finish();
			break;
		case R.id.order_time_out_cancel_btn:
			if(timeOutDialog!=null)timeOutDialog.dismiss();
			break;
		// The same decision is made in onKeyDown for the back key, so the menu button and back
		// behave alike.
		case R.id.base_menu_rl:
			if (orderCreated && !payFinished) {
				if (from != null && from.equals("ticket")) {
					finish();
				} else {
					 showPayDialog(remainingMillis);
				}
			} else {
				finish();
			}
			break;
		case R.id.movie_order_promptly_pay:
			if (from != null && from.equals("ticket")) {
				com.umeng.analytics.MobclickAgent.onEvent(this, "payFromTicketList");
				TCAgent.onEvent(this, "payFromTicketList");
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(this, "payFromSeat");
				TCAgent.onEvent(this, "payFromSeat");
			}
			// Payment is handed to PayManager with payResultHandler as the callback target and
			// order.seller as the seller.
			if (order != null) {
				PayManager.pay(this, payResultHandler, order, order.seller);
			}
			break;
		case R.id.web_error_retry:
			showLoading(getString(R.string.wait_loading));
			requestOrder();
			break;
		}
	}

	/**
	 * Same uid and orderid pair as buildParams(2), sent as request 22; the reply is handled by
	 * handlePayResult.
	 */
	final void queryPayStatus() {
		ApiRequest.execute(this, 22, handler, new Object[] {buildOrderParams()});
	}

	private HashMap<String, Object> buildOrderParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("orderid", orderId);
		return params;
	}

	@Override
	protected void onDestroy() {
		if (payTimer != null) {
			payTimer.cancel();
		}
		super.onDestroy();
		finish();
	}

	/**
	 * Drives the page's payment countdown and records the remaining time for the leave dialog.
	 */
	class PayTimer extends CountDownTimer {

		public PayTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into minutes and seconds: 125000 ms is 125 s, shown as 2
			// and 5.
			timerText
					.setText(""
							+ millisUntilFinished / 1000 / 60
							+ ""
							+ millisUntilFinished / 1000 % 60
							+ "秒内完成付款，晚了座位就没有了哦。");
			remainingMillis = millisUntilFinished;
			System.out.println(""+remainingMillis);
		}

		/**
		 * Time is up, so the pay button is locked; remainingMillis keeps its last tick value,
		 * since onFinish does not reset it.
		 */
		@Override
		public void onFinish() {
			ToastUtil.show("对不起， 您没有在规定时间付款！");
			timerText.setText("对不起，您没有在规定时间付款！请重试");
			payButton.setClickable(false);
			payButton
					.setBackgroundResource(R.drawable.shape_movie_seat_buy_lock_bg);
		}
	}
	
	/**
	 * Counts down inside the leave dialog from the value handed over by remainingMillis, and
	 * closes the dialog when it expires.
	 */
	class PayDialogTimer extends CountDownTimer {
		public PayDialogTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
		@Override
		public void onTick(long millisUntilFinished) {
			payDialogText.setText("您的订单尚未支付\n需在"+millisUntilFinished / 1000 / 60
					+ ""+ millisUntilFinished / 1000 % 60+"");
		}

		@Override
		public void onFinish() {
			ToastUtil.show("对不起， 您没有在规定时间付款！");
			payDialogText.setText("对不起，您没有在规定时间付款！请重试");
			if(payDialog!=null) payDialog.dismiss();
		}
	
		
	}

	BuyTicketOrder order;
	private String from;

	/**
	 * Only request 1 (the ticket-entry OrderActivity) with result 2 is acted on; it is mapped to 2
	 * or 1 for this page's caller, by the same "from" rule as a successful payment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 2) {
			if (from.equals("kou_dian_ying") || from.equals("")) {
				this.setResult(2);
			} else {
				this.setResult(1);
			}
			this.finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Returns false for every key, so the event is reported as not handled even after the back-key
	 * logic runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (orderCreated && !payFinished) {
				if (from != null && from.equals("ticket")) {
					finish();
				} else {
				   showPayDialog(remainingMillis);
				}
			} else {
				finish();
			}
		}
		return false;
	}

}
