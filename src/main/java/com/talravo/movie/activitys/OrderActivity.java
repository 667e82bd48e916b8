/*
 * Shows one movie ticket order. It reads the order id and a caller tag from the launching Intent,
 * sends request 19 through ApiRequest with this activity's handler, and fills the inflated layout
 * when handleMessage receives case 19. The loaded UserTicketDetailInfo is kept in ticketDetail and
 * feeds the share, comment, SMS and cash-back buttons in onClick. A delete request (code 20) goes
 * out from a confirmation dialog that is built once, and its reply echoes the list position back
 * to the caller and closes the screen. Codes -9998 and -9999 either close the screen or show a
 * retry panel that repeats the detail request.
 */
package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.LoginError;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.ClickUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * 订单详情
 *
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 电影名称
	 **/
	private TextView movieNameText;
	/**
	 * 上映时间
	 **/
	private TextView playTimeText;
	/**
	 * 展厅类型
	 **/
	private TextView hallTypeText;
	/**
	 * 展厅name和厅名
	 **/
	private TextView cinemaAndHallText;
	/**
	 * 用户手机号
	 **/
	private TextView userPhoneText;
	/**
	 * 影院name
	 **/
	private TextView cinemaNameText;
	/**
	 * 影院地址
	 **/
	private TextView cinemaAddressText;
	/**
	 * 总价
	 **/
	private TextView sumPriceText;
	/**
	 * 支付订单
	 **/
	private TextView payOrderText;
	/**
	 * 购票时间
	 **/
	private TextView buyTimeText;
	/**
	 * 购票渠道
	 **/
	private TextView buyChannelText;
	/**
	 * 座位
	 **/
	private TextView seatNameText;
	/**
	 * 取票号
	 **/
	private TextView smsText;
	/**
	 * 取票号标题
	 **/
	private TextView smsTitleText;
	/**
	 * 查看短信
	 **/
	private TextView lookToSmsButton;
	/**
	 * 返现按钮
	 **/
	private TextView returningCashButton;
	/**
	 * 影院电话
	 **/
	private ImageView cinemaPhoneButton;
	/**
	 * 电影图片
	 **/
	private ImageView movieImage;
	/**
	 * 电影上映状态
	 **/
	private ImageView movieStatusImage;
	/**
	 * 电影渠道图标
	 **/
	private ImageView channelImage;
	/**
	 * 评论分享按钮
	 **/
	private ImageView commentShareButton;
	private LinearLayout webErrorContainer;
	
	/** 订单id **/
	private String orderId;
	/** 从哪儿来 **/
	private String from;
	
	/** 网络错误时显示 **/
	private Button webErrorRetryButton;

	private LinearLayout smsLinear;
	private RelativeLayout lookToSmsLayout;
	/**删除ticket中自定义的dialog*/
	private AlertDialog deleteDialog;
	
	/** 加载完成后隐藏 **/
	private RelativeLayout hideLayout;
	
	/**
	 * Detail from the most recent case 19 reply. It stays null until then, so the share and SMS
	 * handlers test it before use.
	 */
	private UserTicketDetailInfo ticketDetail;
	/**
	 * 加载view的界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is blanked and the bar's two slots are reused: the menu slot gets a back icon
		// and the back slot gets a share icon. This matches onClick, where base_menu_rl closes the
		// screen and base_back_rl opens sharing.
		setTitle("");
		
		rightIconView.setVisibility(View.VISIBLE);
		menuIcon.setVisibility(View.VISIBLE);
		setMenuContent(R.drawable.player_back_selector, null);
		setBackContent(R.drawable.share_btn_selector, null);

		rightLayout.setOnClickListener(this);
		menuLayout.setOnClickListener(this);
		// The loading overlay stays until handleMessage hides it in case 19 or case -9999.
		showLoading(getString(R.string.wait_loading));
	}

	/**
	 * 加载view显示的信息
	 */
	@Override
	public void initView() {

		orderId = getIntent().getStringExtra("orderId");
		from = getIntent().getStringExtra("from");
		
		// A caller tagged "ticket" gets result code 2 when this screen closes, unless a later
		// setResult replaces it.
		if (from!=null && from.equals("ticket")) {
			setResult(2);
		}
		// A missing or empty order id closes the screen, since both requests send it as "orderid".
		if(orderId ==null || orderId.equals("")){
			finish();
		}
		
		// The page is inflated with no parent and added to the base class's contentLayout only
		// after every view is found and its listener attached.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_order, null);

		movieNameText = (TextView) view.findViewById(R.id.order_movie_name);
		playTimeText = (TextView) view.findViewById(R.id.order_movie_play_time);
		hallTypeText = (TextView) view.findViewById(R.id.order_hall_type);
		cinemaAndHallText = (TextView) view.findViewById(R.id.order_cinema_name_and_hall_name);
		userPhoneText = (TextView) view.findViewById(R.id.order_user_phone);
		cinemaNameText = (TextView) view.findViewById(R.id.order_cinema_name);
		cinemaAddressText = (TextView) view.findViewById(R.id.order_cinema_address);
		sumPriceText = (TextView) view.findViewById(R.id.order_sum_price);
		payOrderText = (TextView) view.findViewById(R.id.order_pay_order);
		buyTimeText = (TextView) view.findViewById(R.id.order_buy_time);
		buyChannelText = (TextView) view.findViewById(R.id.order_buy_channel_name);
		seatNameText = (TextView) view.findViewById(R.id.order_seat_name_txt);
		smsText = (TextView) view.findViewById(R.id.order_sms_txt);
		smsTitleText = (TextView) view.findViewById(R.id.order_sms_title_txt);
		commentShareButton = (ImageView) view .findViewById(R.id.order_comment_share_btn);
		returningCashButton = (TextView) view.findViewById(R.id.returning_cash_btn);
		returningCashButton.setOnClickListener(this);
		
		smsLinear = (LinearLayout) view.findViewById(R.id.order_sms_linear);
		lookToSmsLayout = (RelativeLayout) view.findViewById(R.id.order_look_to_sms_rl);
		lookToSmsButton = (TextView) view.findViewById(R.id.order_look_to_sms);
		lookToSmsButton.setOnClickListener(this);

		cinemaPhoneButton = (ImageView) view.findViewById(R.id.order_cinema_phone);
		movieImage = (ImageView) view.findViewById(R.id.order_movie_image);
		movieStatusImage = (ImageView) view .findViewById(R.id.order_movie_status);
		channelImage = (ImageView) view.findViewById(R.id.order_channel_image);
		hideLayout = (RelativeLayout) view.findViewById(R.id.order_hide_rl);
		
		webErrorContainer = (LinearLayout) view .findViewById(R.id.web_error_container);
		webErrorRetryButton = (Button) view.findViewById(R.id.web_error_retry);
		webErrorRetryButton.setOnClickListener(this);
		
		commentShareButton.setOnClickListener(this);
		contentLayout.addView(view);
		
		// Request code 19 is the value handleMessage switches on to show the order detail.
		requestOrderDetail();
	}

	/**
	 * umeng
	 */
	@Override
	protected void onResume() {
		// Both analytics libraries start page timing here and end it in onPause under the same
		// page name, so the two strings must stay equal.
		com.umeng.analytics.MobclickAgent.onPageStart("OrderActivity");
		TCAgent.onPageStart(this, "OrderActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPageEnd("OrderActivity");
		TCAgent.onPageEnd(this,"OrderActivity");
		super.onPause();
	}

	/**
	 * 封装请求参数
	 */
	private HashMap<String, Object> buildRequestParams(int type) {
		// Types 1 and 2 send the same uid and orderid pair, and any other type returns an empty
		// map.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (type == 1) {
			params.put("uid", MyApplication.userInfo.uid);
			params.put("orderid", orderId);
		} else if (type == 2) {
			params.put("uid", MyApplication.userInfo.uid);
			params.put("orderid", orderId);
		}
		return params;
	}

	/**
	 * 获取订单详情
	 */
	private void requestOrderDetail() {
		// The single map is wrapped in an Object array as ApiRequest.execute's argument list.
		ApiRequest.execute(this, 19, handler, new Object[]{buildRequestParams(1)});
	}

	/**
	 * 设置返回显示的数据
	 */
	@Override
	public void handleMessage(Message msg) {
		// size is reused, first for the seat count and later for the SMS line count.
		int size = 0;
		switch (msg.what) {
		case 19:
			ticketDetail = (UserTicketDetailInfo) msg.obj;	
			if(ticketDetail!=null){
				movieNameText.setText(ticketDetail.moviename);
				playTimeText.setText(ticketDetail.movieplaytime);
				hallTypeText.setText(ticketDetail.halltype);
				cinemaAndHallText.setText(ticketDetail.hallname);
				// The phone shown is the logged-in user's, not one from the order. The
				// empty-string prefix turns it into text whatever its type.
				userPhoneText.setText(""+ MyApplication.userInfo.phone);
				cinemaNameText.setText(ticketDetail.cinemaname);
				cinemaAddressText.setText(ticketDetail.cinemaaddr);
				sumPriceText.setText(ticketDetail.sumprice);
				payOrderText.setText(ticketDetail.payorder);
				buyTimeText.setText(ticketDetail.buytime);
				buyChannelText.setText(ticketDetail.channelname);
				ImageLoader.display(ticketDetail.moviepic, movieImage);
				ImageLoader.display(ticketDetail.channelicon, channelImage);
				
				cinemaPhoneButton.setOnClickListener(this);
				// The cinema number rides on the view's tag, so onClick reads it from the view
				// alone.
				cinemaPhoneButton.setTag(ticketDetail.cinemaphone);
				//订单状态显示
				if (ticketDetail.status!=null&&ticketDetail.status.equals("2")) {//未上映
					movieStatusImage.setImageResource(R.mipmap.icon_order_not_shown);
				}else if(ticketDetail.status!=null&&ticketDetail.status.equals("3")) {
					movieStatusImage.setImageResource(R.mipmap.icon_order_showed);
				}else{
					movieStatusImage.setVisibility(View.VISIBLE);
				}
				
				// Seats are laid out three per line: a line break goes before every index
				// divisible by 3 except 0. For seats A B C D E the loop yields "A  B  C  \nD E  ".
				size = ticketDetail.seatname.size();
				String s = "";
				for (int i = 0; i < size; i++) {
					if (i%3 == 0&&i!=0) {
						s += "\n"+ticketDetail.seatname.get(i)+" ";
					}else{
						s += ticketDetail.seatname.get(i)+"  ";
					}
				}
				// useCoupon "1" greys out and disables the cash-back button, the same state
				// onActivityResult sets after a successful return. "2" hides the button, and other
				// values leave it active.
				if (ticketDetail.useCoupon.equals("1")) {
					returningCashButton.setClickable(false);
					returningCashButton.setText("");
					returningCashButton.setBackgroundResource(R.drawable.shape_return_cash_btn_no_click);
					returningCashButton.setTextColor(Color.WHITE);
				} else if(ticketDetail.useCoupon.equals("2")){
					returningCashButton.setVisibility(View.GONE);
				}
				seatNameText.setText(s);
				// Statuses "4" and "6" with at least one SMS show only the first line. Status "5"
				// shows only the look-to-SMS row, and clicking it requests the detail again.
				if (ticketDetail.status.equals("4") && ticketDetail.sms.size() > 0) {
					smsText.setText(ticketDetail.sms.get(0));
					smsTitleText.setVisibility(View.GONE);
					smsLinear.setVisibility(View.VISIBLE);
					lookToSmsLayout.setVisibility(View.GONE);
				}else if (ticketDetail.status.equals("5")) {
					smsTitleText.setVisibility(View.GONE);
					smsLinear.setVisibility(View.GONE);
					lookToSmsLayout.setVisibility(View.VISIBLE);
				}else if (ticketDetail.status.equals("6") && ticketDetail.sms.size() > 0) {
					smsText.setText(ticketDetail.sms.get(0));
					smsTitleText.setVisibility(View.GONE);
					smsLinear.setVisibility(View.VISIBLE);
					lookToSmsLayout.setVisibility(View.GONE);
				} else{
					size = ticketDetail.sms.size();
					s = "";
					if (size > 0) {
						if (size == 1) {
							// Spaces are stripped before testing. An empty line, the literal
							// "null" or the fixed counter-pickup wording counts as no code and
							// shows the look-to-SMS row instead.
							String str = ticketDetail.sms.get(0).replace(" ", "");
							if (TextUtils.isEmpty(str) || str.equals("取票方式：前台取票") || str.equals("null")) {
								smsTitleText.setVisibility(View.VISIBLE);
								smsLinear.setVisibility(View.GONE);
								lookToSmsLayout.setVisibility(View.VISIBLE);
							} else {
								smsText.setText(str);
							}
						} else {
							// Lines are joined with newlines and no trailing break, so
							// ["a","b","c"] gives "a\nb\nc".
							for (int i = 0; i < size; i++) {
								if (i < size - 1) {
									s += ticketDetail.sms.get(i) + "\n";
								} else {
									s += ticketDetail.sms.get(i);
								}
							}
							smsText.setText(s);
						}
					} else {
						smsTitleText.setVisibility(View.VISIBLE);
						smsLinear.setVisibility(View.GONE);
						lookToSmsLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			// The loading overlay and the placeholder layout are both removed even when the reply
			// held no detail.
			hideLoading();
			hideLayout.setVisibility(View.GONE);
			break;
		//删除此条ticket 返回值
		case 20:
			// The delete reply is a string: "0" leaves the screen open, and any other value closes
			// it.
			if (((String)msg.obj).equals("0")) {
				ToastUtil.show("");
			} else{
				ToastUtil.show("");
				
				
				// The caller's "position" extra, or -1 if it is absent, is echoed back. Result 1
				// is set only for the "ticketNoBuy" caller, while the "ticket" caller keeps the 2
				// set in initView.
				int position = getIntent().getIntExtra("position", -1);
				Intent intent = new Intent();
				intent.putExtra("position", position);
				if(from!=null && from.equals("ticketNoBuy")){
					setResult(1,intent);
				}
				finish();
			}
			break;

		// 登录失效
		case -9998:
			// An expired login shows the phone from LoginError and closes the screen in every
			// branch. The two caller tags also get result 2.
			ToastUtil.show(((LoginError) msg.obj).errorPhone+ getString(R.string.login_error_msg));
			if(from!=null && from.equals("ticket")){
				setResult(2);
				finish();
			}else if(from!=null && from.equals("ticketNoBuy")){
				setResult(2);
				finish();
			}else {
				finish();
			}
			if(orderId ==null || orderId.equals("")){
				finish();
			}
			break;
			
		// 网络错误
		case -9999:
			// A network error shows the retry panel. Its button hides the panel, shows the loading
			// overlay again and repeats request 19.
			hideLoading();
			webErrorContainer.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_rl:
			if (ticketDetail != null) {
				startActivity(new Intent(OrderActivity.this,OrderDetailShareActivity.class).putExtra("userTicketDetailInfo", ticketDetail));
			}
			break;
		case R.id.base_menu_rl:
			finish();
			break;
		case R.id.order_look_to_sms:
			if (ticketDetail != null) {
				// Status "5" reloads the order instead of opening the SMS page, so a later case 19
				// reply can switch the layout to show the code.
				if (ticketDetail.status.equals("5")) {
					requestOrderDetail();
					ToastUtil.show("出票繁忙，稍后再试");
					return;
				}
				
				// For other statuses, the order page URL opens in NewLightAppPlayer only when it
				// is non-empty.
				if (!TextUtils.isEmpty(ticketDetail.orderUrl)) {
					Intent intent = new Intent(OrderActivity.this,NewLightAppPlayer.class);
					intent.putExtra("url", ticketDetail.orderUrl).putExtra("text", "").putExtra("typeName", "");
					startActivity(intent);
				}
			}
			break;
		case R.id.order_cinema_phone:{
			String phone = (String) v.getTag();
			// Only a non-empty tag, set from cinemaphone in case 19, starts the call intent.
			if(phone!=null&&!phone.equals("")){
				Intent intent = new Intent("android.intent.action.CALL");
				intent.setData(Uri.parse(""+phone));
				startActivity(intent);
			}
				break;}
		case R.id.order_comment_share_btn:
			startActivity(new Intent(OrderActivity.this,CommentShareActivity.class)
							.putExtra("movie_name", ticketDetail.moviename)
							.putExtra("movie_img", ticketDetail.moviepic)
							.putExtra("movie_id", ticketDetail.movieId));
			break;
		case R.id.returning_cash_btn:
			if (!ClickUtil.isFastClick()) {
				// ClickUtil.isFastClick guards against a double launch. Request code 1 ties the
				// result to onActivityResult, which disables the button on RESULT_OK.
				startActivityForResult(new Intent(OrderActivity.this, ReturningCashActivity.class).putExtra("orderid", ticketDetail.orderid), 1);
			}
			break;
		case R.id.web_error_retry:
			webErrorContainer.setVisibility(View.GONE);
			showLoading(getString(R.string.wait_loading));
			requestOrderDetail();
			break;
		case R.id.order_delete_dialog_cancel_btn:
			deleteDialog.dismiss();
			break;
		case R.id.order_delete_dialog_sure_btn:
			// The confirm button sends request 20 with the same uid and orderid map, and its reply
			// is handled in case 20.
			ApiRequest.execute(this, 20, handler, new Object[]{buildRequestParams(2)});
			deleteDialog.dismiss();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 功能描述:showDialog 警告对话框
	 */
	public void showDeleteDialog() {

		// The dialog and its button listeners are built on the first call only, and later calls
		// just show it again. Its two buttons report to onClick under their own ids.
		if (deleteDialog == null) {
			deleteDialog = new AlertDialog.Builder(this,R.style.dialog).create();
			deleteDialog.show();
			deleteDialog.setContentView(R.layout.dialog_order_delete);

			TextView tv = (TextView) deleteDialog.findViewById(R.id.dalog_location_choose_content);
			tv.setText("");

			View cancel = deleteDialog.findViewById(R.id.order_delete_dialog_cancel_btn);
			Button sure = (Button) deleteDialog.findViewById(R.id.order_delete_dialog_sure_btn);
			cancel.setOnClickListener(this);
			sure.setOnClickListener(this);
		} else {
			deleteDialog.show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies the same disabled state as useCoupon "1", so the button stays inactive without
		// reloading the order.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			returningCashButton.setClickable(false);
			returningCashButton.setText("");
			returningCashButton.setBackgroundResource(R.drawable.shape_return_cash_btn_no_click);
			returningCashButton.setTextColor(Color.WHITE);
		}
	}
}
