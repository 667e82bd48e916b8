package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.ext.order.OrderDetail;
import com.talravo.movie.ext.order.OrderInfo;
import com.talravo.movie.ext.order.ThirdLoginActivity;
import com.talravo.movie.ext.order.TicketManagerFactory;
import com.talravo.movie.ext.order.TicketProvider;
import com.talravo.movie.ext.ticket.impl.SeatTicketManager;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.ext.ticket.impl.TicketOrderImpl;
import com.talravo.movie.ext.ticket.impl.TicketPrefs;
import com.talravo.movie.models.BuyTicketOrder;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.DensityUtil;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.util.UserSession;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 三方影院购票
 * 第三方影院在线选座、购票预览页
 */

public class ThirdTicketOrderPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 订单预览信息
     **/
    OrderInfo orderPreview;

    /***
     * 影票类型订单信息
     ***/
    OrderDetail ticketOrder;

    //请求码
    private final static int PERSONAL_AUTHOR = 1;
    private final static int ORDER_STATE = 2;
    private final static int FROM_ORDER_DETAIL = 3;

    //结果码
    private final static int RESULT_OK = 1;
    private final static int RESULT_FAIL = 2;

    private final int MSG_SEAT_INFO = 129;
    private final int MSG_UPLOAD_ORDER_DATA = 130;
    private final int MSG_GET_PAY_STATUS = 141;
    private final int MSG_GET_USER_INFO = 107;
    private int resultCode = 0;

    private final static int MSG_TIMEOUT = 2;
    private final static int TIMEOUT_GET_PRICE = 4;
    private final static int TIMEOUT_REQUEST_PAY = 5;
    private final static int TIMEOUT_CHECK_PAY = 7;
    private final static int TIMEOUT_GET_TICKET = 8;
    private final static long DELAY_TIMEOUT = 20000;

    private TextView movieNameView;
    private TextView movieTimeView;
    private TextView movieTypeView;
    private TextView movieAddressView;
    private TextView seatView;
    private TextView cancelView;
    private ImageView cancelImageView;
    private TextView priceView;
    private TextView totalView;
    private Button accountChangeButton;
    private TextView payView;
    private WebView webView;

    /**
     * 手机号输入框
     **/
    private EditText mobileInput;
    /*** 手机号输入框的容器 ***/
    RelativeLayout mobileLabelContainer;

    /*** 是否绑定 ***/
    private boolean hasBind = false;
    /*** 绑定的手机号 ***/
    String phone = null;

    // 三方影院选座管理类
    private TicketProvider ticketManager;

    /**
     * 缓存的第三方购票地址
     **/
    String payUrl = null;
    /*** 是否需要输入手机号 ***/
    boolean mobileRequired = false;

    boolean timeoutPending = false;

    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置返回键
        setMenuContent(R.drawable.player_back_selector, null);
        rightLayout.setOnClickListener(this);
        setTitle("");
        //创建影院管理类
        ticketManager = TicketManagerFactory.create(MyApplication.appContext, orderPreview.channel.typeId);
        ticketManager.setWebView(webView);
        ticketManager.setOrder(orderPreview);
        ticketManager.reset();

        setProgressVisible(false);
        refreshAccountState(true);
    }

    /**
     * 初始化视图控件
     **/
    @Override
    public void initView() {
        orderPreview = (OrderInfo) getIntent().getSerializableExtra("orderpreview");

        View view = getLayoutInflater().inflate(R.layout.activity_thrid_order_preview, null);
        movieNameView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_name);
        movieTimeView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_time);
        movieTypeView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_type);
        movieAddressView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_address);
        seatView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_seat);
        cancelView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_cancel);
        cancelImageView = (ImageView) view.findViewById(R.id.thrid_order_preview_movie_cancel_image);
        priceView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_price);
        totalView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_total);
        payView = (TextView) view.findViewById(R.id.thrid_order_preview_movie_pay);
        payView.setOnClickListener(this);
        mobileLabelContainer = (RelativeLayout) view.findViewById(R.id.thrid_order_preview_movie_mobile_label_container);
        mobileInput = (EditText) view.findViewById(R.id.thrid_order_preview_movie_mobile);

        movieNameView.setText(orderPreview.movieName);
        movieTimeView.setText(orderPreview.showDate + "  " + orderPreview.playTime + "~" + orderPreview.endTime);
        movieTypeView.setText(orderPreview.hallType);
        movieAddressView.setText(orderPreview.cinemaAddress);
        priceView.setText(orderPreview.price + "" + orderPreview.ticketCount + "");
        try {
            float total = orderPreview.price * orderPreview.ticketCount;
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            totalView.setText(decimalFormat.format(total) + "");
        } catch (Exception e) {
        }

        String url = TextUtils.isEmpty(orderPreview.channel.largeLogoUrl)?orderPreview.channel.logoUrl:orderPreview.channel.largeLogoUrl;
        ImageLoader.display(url,cancelImageView);

        String seatCode ="";
        for (int i = 0; i < orderPreview.seats.size(); i++) {
            seatCode+= orderPreview.seats.get(i).name+" ";
        }

        seatView.setText(seatCode);

        webView = (WebView) view.findViewById(R.id.order_webview);

        accountChangeButton = (Button) view.findViewById(R.id.third_order_preview_account_change);
        accountChangeButton.setOnClickListener(this);

        contentLayout.addView(view);
    }


    /**
     * 刷新绑定账号信息
     **/
    void refreshAccountState(boolean isRefresh) {

        String cachedPhone = TicketPrefs.getCurrentAccount(orderPreview.channel.typeId);

        if (orderPreview.channel.typeId == 101 && !TextUtils.isEmpty(cachedPhone)) {
            sendUserInfoMessage(cachedPhone);
        }
        String channel;
        if (TextUtils.isEmpty(orderPreview.channel.displayName)) {
            channel = orderPreview.channel.name;
        } else {
            channel = orderPreview.channel.displayName;
        }
        if (TextUtils.isEmpty(cachedPhone)) {
            hasBind = false;
            phone = null;
            payView.setClickable(false);
            payView.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
            cancelView.setText(channel + "" );
            accountChangeButton.setText("");
            mobileLabelContainer.setVisibility(View.GONE);
        } else {
            hasBind = true;
            phone = cachedPhone;
            payView.setClickable(true);
            payView.setBackgroundResource(R.drawable.selector_login_button_bg);
            setProgressVisible(false);
            cancelView.setText(channel + ""+phone);
            /**
             *  是检查登录还是检查手机号
             * */
            if (isRefresh) {
                showLoading("正在检查登录状态...");
                ticketManager.checkLogin(cachedPhone, new TicketProvider.MyCallBack<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startOrderFlow(true);
                            }
                        });
                    }

                    @Override
                    public void onFail(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                goLogin();
                            }
                        });
                    }
                });
            } else {
                showLoading("正在检查手机号...");
                startOrderFlow(true);
            }

            boolean isRightMobile = ReportActivity.isMobile(phone);
            if (orderPreview.channel.typeId == 7) {
                mobileLabelContainer.setVisibility(View.VISIBLE);
                //如果是合法手机号则自动填入，否则需要手动输入
                if (isRightMobile) {
                    mobileInput.setText(phone);
                } else {
                    mobileInput.setText("");
                }
            }
            accountChangeButton.setText(isRightMobile?"":"");
        }

        if(isRefresh){
            trackTicketInfo();
        }

    }

    private void startOrderFlow(final boolean isPay) {
        mobileRequired = false;
        //检查手机号登录状态
        if (ticketManager.isLoggedIn() && orderPreview.channel.typeId == 1) {
            if (!ReportActivity.isMobile(phone)) {
                ((SeatTicketManager) ticketManager).checkPhoneLogin(new TicketProvider.MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String nickname = json.optString("nickname");
                            if (ReportActivity.isMobile(nickname)) {
                                if (nickname.equals(phone) == false) {
                                    // 登录的手机号与绑定的不一致
                                    onFail(result);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //已登录
                                            hideLoading();
                                            if (isPay) {
                                                onPayClick();
                                            }
                                        }
                                    });

                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //已登录
                                        hideLoading();
                                        if (isPay) {
                                            onPayClick();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            onFail(result);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                goLogin();
                            }
                        });
                    }
                });
            } else {
                hideLoading();
                if (isPay) {
                    onPayClick();
                }
            }
        } else {
            hideLoading();
            if (isPay) {
                onPayClick();
            }
        }
        if (3 == orderPreview.channel.typeId) {
            String timest = TicketPrefs.getPrefixedValue(3, phone);
            if (timest.equals("0") || timest.isEmpty()) {
                TicketOrderImpl.queryOrderList(new TicketProvider.MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFail(String result) {
                    }
                });
            }
        }
    }

    /**
     * 切换账号
     */
    final void onAccountChange() {
        if (hasBind) {
            TicketPrefs.removeCurrentAccount(orderPreview.channel.typeId, phone);
            refreshAccountState(false);
            /*** 重新登录或者跳转登录页面 ***/
            if (TextUtils.isEmpty(ticketManager.getConfig().openId)) {
                goLogin();
            } else {
                //切换完用户后，自动静默登录新帐号
                showLoading("");
                ticketManager.autoLogin(new TicketProvider.MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String openID = jsonObject.optString("openid");
                            ticketManager.getConfig().openId = openID;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPayClick();
                                }
                            });
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    onAccountChange();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                onAccountChange();
                            }
                        });

                    }
                });
            }
        } else {
            if (orderPreview.channel.typeId == 4
                    || orderPreview.channel.typeId == 101) {
                showLoading("");
                ticketManager.autoLogin(new TicketProvider.MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String openID = jsonObject.optString("openid");
                            ticketManager.getConfig().openId = openID;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPayClick();
                                }
                            });
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    goLogin();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                goLogin();
                            }
                        });
                    }
                });
            } else {
                goLogin();
            }
        }
    }

    /**
     * 判断本地订单和预览订单价钱是否一致
     **/
    boolean isPriceSame(OrderDetail loginConfig) {
        if ((orderPreview.price != 0 && loginConfig.price != 0 && orderPreview.price != loginConfig.price)
                || ((orderPreview.price == 0 || loginConfig.price == 0) && !TextUtils.isEmpty(loginConfig.message))) {
            return false;
        }
        return true;
    }

    /**
     * 获取影院订单信息
     **/
    final void onPayClick() {
        if (!TextUtils.isEmpty(payUrl)) {
            openPayUrl(payUrl);
        } else {
            if (orderPreview.channel.typeId == 7 || mobileRequired) {
                //需要手机号时校验输入的手机号，不合法则提示
                String phoneNo = mobileInput.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtil.show("请输入接收取票码的手机号");
                    return;

                } else if (!ReportActivity.isMobile(phoneNo)) {
                    ToastUtil.show("输入的手机号错误");
                    return;
                }
                orderPreview.mobile = phoneNo;
            }
            ticketManager.reset();
            ticketOrder = new OrderDetail();
            if (ReportActivity.isMobile(phone)) {
                ticketOrder.phone = phone;
            }
            trackStartBuy();
            checkSeats();
        }
    }

    /**
     * 获取第三方影院的座位信息，用于匹配选中的座位
     */
    private void checkSeats() {
        setProgressVisible(false);
        showLoading("正在检查座位...");
        ticketManager.getSeats(new TicketProvider.MyCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lockSeats(result);
                    }
                });
            }

            @Override
            public void onFail(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtil.show(result);
                        finish();
                    }
                });
            }
        });
    }

    private void lockSeats(String result) {
        String seatCodes[] = ticketManager.convertSeats(result, orderPreview.extId);
        if (seatCodes == null) {
            trackSeatConvertFail("");
            TicketApi.reportError(orderPreview, "");
            handleFailure(2, "");
            return;
        } else {
            hideLoading();
            trackSeatConvertSuccess();
            setProgressVisible(false);
            resultCode = 1;
            showLoading("正在锁定座位...");
            ticketManager.submitOrder(ticketManager.getCookie(phone), seatCodes, new TicketProvider.MyCallBack<String>() {
                @Override
                public void onSuccess(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            createOrder(ticketManager.getCookie(phone));
                        }
                    });
                }

                @Override
                public void onFail(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtil.show(result);
                            finish();
                        }
                    });
                }
            });
        }
    }


    HashMap<String, Object> buildUploadParams(String koOrder) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.userInfo.uid);
        params.put("cinemaid", orderPreview.cinemaId);
        params.put("movieid", orderPreview.movieId);
        params.put("time", orderPreview.playTime);
        params.put("ticketid", joinTicketIds());
        params.put("data", Base64.encodeToString(ticketManager.getCookie(phone).getBytes(), Base64.DEFAULT));
        params.put("koorderid", koOrder);
        return params;
    }


    private String joinTicketIds() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < orderPreview.seats.size(); i++) {
            if (i == orderPreview.seats.size() - 1) {
                s.append(orderPreview.seats.get(i).name);
            } else {
                s.append(orderPreview.seats.get(i).name).append(",");
            }
        }
        return s.toString();
    }

    final void createOrder(String loginParams) {
        final String orderParams = ticketManager.buildOrderUrl(loginParams);
        if (TextUtils.isEmpty(orderParams)) {
            hideLoading();
            ToastUtil.show("");
        } else {
            setProgressVisible(false);
            showLoading("正在生成订单...");
            sendTimeoutMessage(TIMEOUT_GET_PRICE, orderParams);
            ticketManager.loadOrderDetail(orderParams, new TicketProvider.MyCallBack<OrderDetail>() {
                @Override
                public void onSuccess(final OrderDetail orderPrice) {
                    cancelTimeout();
                    ticketOrder.ticketCode = orderPrice.ticketCode;
                    ticketOrder.ticketMachine = orderPrice.ticketMachine;
                    ticketOrder.price = orderPrice.price;
                    ticketOrder.total = orderPrice.total;
                    ticketOrder.message = orderPrice.message;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            trackCreateOrderSuccess();
                            TicketApi.reportError(orderPreview, "");
                            if (isPriceSame(orderPrice)) {
                                requestPay(orderParams);
                            } else {
                                showPriceDialog(orderParams);
                            }
                        }
                    });

                }

                @Override
                public void onFail(final String result) {
                    cancelTimeout();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            trackCreateOrderFail("");
                            hideLoading();
                            ToastUtil.show("");
                        }
                    });

                }
            });
        }
    }

    /**
     * 请求跳转到第三方购票页面
     *
     * @param orderParams
     */
    final void requestPay(String orderParams) {
        ticketOrder.channel = orderPreview.channel;
        setProgressVisible(false);
        showLoading("正在请求支付...");
        sendTimeoutMessage(TIMEOUT_REQUEST_PAY, orderParams);
        ticketManager.pay(orderParams, new TicketProvider.MyCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                cancelTimeout();
                trackRequestPaySuccess();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payUrl = result;
                        openPayUrl(result);
                    }
                });
            }

            @Override
            public void onFail(final String result) {
                cancelTimeout();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trackRequestPayFail("");
                        TicketApi.reportError(orderPreview, "");
                        hideLoading();
                        if (TextUtils.isEmpty(result)) {
                            ToastUtil.show("");
                        } else {
                            ToastUtil.show(result);
                        }
                    }
                });
            }
        });

    }

    private void checkPayStatus(String param){
        showLoading("正在检查支付状态...");
        sendTimeoutMessage(TIMEOUT_CHECK_PAY,param);
        ticketManager.checkPayStatus(param, new TicketProvider.MyCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                cancelTimeout();
                trackPaySuccess();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPaySuccess(s);
                    }
                });
            }

            @Override
            public void onFail(String s) {
                cancelTimeout();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtil.show("");
                        openPlayer(null);
                    }
                });
            }
        });

    }

    final void onPaySuccess(String param){
        showLoading("支付成功,正在出票...");
        sendTimeoutMessage(TIMEOUT_GET_TICKET,param);
        ticketManager.getTicket(param, new TicketProvider.MyCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                cancelTimeout();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        retryTicketFetch();
                    }
                });
            }

            @Override
            public void onFail(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtil.show("支付成功,但出票获取不到,请重新获取一下");
                    }
                });
            }
        });
    }



    /**
     * 弹出对话框,价格发生变化
     *
     * @param orderParams
     */
    public void showPriceDialog(String orderParams) {
        hideLoading();
        showVoucherDialog(orderParams);
        TicketApi.requestCinemas(orderPreview.channel.typeId, orderPreview.cinemaId);
    }


    /***
     * 显示票价变动提示对话框
     * @param orderParams
     */
    private void showVoucherDialog(final String orderParams) {
        final AlertDialog dialog = new AlertDialog.Builder(ThirdTicketOrderPreviewActivity.this, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.dialog_show_voucher_price);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_voucher_price_content);
        String[] strs = buildPriceMessage().split("#");
        textView.setText(strs[0]);
        if (strs.length == 2) {
            TextView subTextView = (TextView) dialog.findViewById(R.id.dialog_voucher_price_sub_content);
            subTextView.setText(strs[1]);
        } else {
            dialog.findViewById(R.id.dialog_voucher_spilt_line).setVisibility(View.GONE);
            RelativeLayout dialogView = (RelativeLayout) dialog.findViewById(R.id.dialog_voucher_view);
            ViewGroup.LayoutParams param = dialogView.getLayoutParams();
            param.height = DensityUtil.dpToPx(this, 150.0F);
            dialogView.setLayoutParams(param);
        }


        Button sureButton = (Button) dialog.findViewById(R.id.voucher_price_dialog_sure_btn);
        Button cancel = (Button) dialog.findViewById(R.id.voucher_price_dialog_cancel_btn);
        sureButton.setText("");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //继续去支付
                requestPay(orderParams);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private String buildPriceMessage() {

        StringBuilder sb = new StringBuilder();
        //首先判断，返回结果的描述是不是错误描述
        if (!TextUtils.isEmpty(ticketOrder.message) && ticketOrder.message.indexOf("") == -1) {
            sb.append(ticketOrder.message);
        } else {
            try {
                //其次判断有没有活动
                if (!TextUtils.isEmpty(orderPreview.activityName)) {
                    sb.append("您的账号不符合\"").append(orderPreview.activityName).append("\"活动规则，订单总额已变为");
                    sb.append(ticketOrder.total).append("");
                    sb.append("请仔细核对。");
                } else {
                    sb.append("您正在购票的渠道方调整了票价，原票价￥").append(orderPreview.price);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    float distance = (ticketOrder.price - orderPreview.price);
                    //统计价格差距
                    trackPriceDistance(distance);
                    TicketApi.reportError(orderPreview, "" + decimalFormat.format(distance) + "]");
                    if ((distance) > 0) {
                        sb.append("").append(decimalFormat.format(distance)).append("");
                    } else {
                        float absValue = Math.abs(distance);
                        sb.append("").append(decimalFormat.format(absValue)).append("");

                    }
                    sb.append("").append(decimalFormat.format(ticketOrder.price)).append("");
                    sb.append("" + ticketOrder.total);

                }
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /***
     * 订单的请求失败后提示信息
     * @param errorCode 错误Code
     * @param errorMsg 错误信息（支付错误信息为支付信息）
     */
    public void handleFailure(int errorCode, String errorMsg) {

        hideLoading();
        if (orderPreview.channel.typeId == 1) {
            ToastUtil.show("帮您换个方式选座位^;^");
            openPlayer(null);
        } else if(errorCode == 2||errorCode == 3){
            ToastUtil.show("帮您换个方式选座位^;^");
            openPlayer(null);
        } else if (errorCode == 4 || errorCode == 5) {
            if(!TextUtils.isEmpty(errorMsg)&&errorMsg.startsWith("http")){
                openPlayer(errorMsg);
            }else{
                openPlayer(null);
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 32: {
                hideLoading();
                BuyTicketOrder orderInfo = (BuyTicketOrder) msg.obj;
                if (orderInfo != null) {
                    if (orderInfo.buy == 1) {
                        Intent orderIntent = new Intent(this, MovieConfirmOrderActivity.class);
                        orderIntent.putExtra("order_info", orderInfo);
                        orderIntent.putExtra("from", "");
                        startActivityForResult(orderIntent, FROM_ORDER_DETAIL);
                    } else if (orderInfo.buy == 0) {
                        ToastUtil.show(orderInfo.msg);
                    }
                }
                break;
            }

            case MSG_SEAT_INFO:
                String result = (String) msg.obj;
                lockSeats(result);
                break;

            case MSG_UPLOAD_ORDER_DATA:
                onUploadOrderResult(msg.obj);
                break;

            case MSG_GET_PAY_STATUS:
                String payOrder = (String)msg.obj;
                break;

            case MSG_GET_USER_INFO:
                onUserInfoResult(msg.obj);
                break;

            default:
                break;
        }
    }

    /***
     * 绑定手机号
     */
    final void goLogin() {
        Intent intent = new Intent(this, ThirdLoginActivity.class);
        intent.putExtra("url", ticketManager.getConfig().loginUrl);
        intent.putExtra("redirect", ticketManager.getConfig().redirectPrefix);
        intent.putExtra("channel", ticketManager.getConfig().channelCode);
        intent.putExtra("getphone", ticketManager.getConfig().needPhone);
        intent.putExtra("login", ticketManager.getConfig().needLogin);
        intent.putExtra("title", "" + orderPreview.channel.name);
        startActivityForResult(intent, PERSONAL_AUTHOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERSONAL_AUTHOR) {
            if (resultCode == RESULT_OK) {
                ToastUtil.show("");
                trackBindAccount(true);
                refreshAccountState(false);
            } else if (resultCode != RESULT_FAIL) {
                ToastUtil.show("");
                trackBindAccount(false);
            }
        } else if (requestCode == ORDER_STATE) {

            if (resultCode == 1) {
                String param = data.getStringExtra("url");
                checkPayStatus(param);
            }
        } else if (requestCode == FROM_ORDER_DETAIL) {
            if (resultCode == 2) {
                this.resultCode = 2;
                finish();
            }
        }
    }


    /***
     * 判断距离放映时间是否不足20分钟
     */
    final boolean isOrderExpired() {
        long currTime = System.currentTimeMillis() / 1000;
        try {
            long playTime = Long.parseLong(orderPreview.playTime);
            if ((playTime - currTime) < 20 * 60) {
                // 如果过期
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /***
     * 重新获取电影票
     */
    final void retryTicketFetch() {
        boolean isRightMobile = ReportActivity.isMobile(ticketOrder.phone);
        if (MyApplication.loggedIn) {
            sendRetryMessage();
        } else {
            if (isRightMobile) {
                sendUserInfoMessage(ticketOrder.phone);
            } else {
                sendRetryMessage();
            }
        }
    }

    /***
     * 发送上传订单信息,重新获取电影票
     */
    private void sendRetryMessage() {
        ApiRequest.execute(this, MSG_UPLOAD_ORDER_DATA, handler,
                new Object[]{buildPayParams()});
    }

    /**
     * 发送获取手机号登录信息,重新获取电影票
     */
    private void sendUserInfoMessage(String mobile) {
        ApiRequest.execute(this, MSG_GET_USER_INFO, handler,
                new Object[]{buildLoginParams(mobile)});
    }


    /**
     * 上传订单结果回调
     */
    private void onUploadOrderResult(Object obj) {

        hideLoading();
        try {
            trackUploadOrderSuccess();
            TicketApi.reportError(orderPreview, "上传订单成功");
            JSONObject object = new JSONObject((String) obj);
            String orderId = object.optString("orderid");
            if (!TextUtils.isEmpty(orderId)) {
                Intent orderIntent = new Intent(this, OrderActivity.class);
                orderIntent.putExtra("orderId", orderId);
                orderIntent.putExtra("from", "ticket");
                startActivityForResult(orderIntent, FROM_ORDER_DETAIL);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 用户信息回调
     */
    private void onUserInfoResult(Object obj) {
        UserInfo userInfoData = (UserInfo) obj;
        MyApplication.userInfo = userInfoData;
        UserSession.saveUser(userInfoData);
        MyApplication.syncUserInfo();
        if (orderPreview.channel.typeId == 101) {
            return;
        }
        retryTicketFetch();
    }


    /**
     * 购票成功后上传订单的参数
     *
     * @return
     */
    private HashMap<String, Object> buildPayParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.userInfo.uid);
        params.put("cinemaid", orderPreview.cinemaId);
        params.put("movieid", orderPreview.movieId);
        params.put("playid", orderPreview.playTime);
        float price = ticketOrder.price == 0 ? orderPreview.price : ticketOrder.price;
        params.put("price", price);
        params.put("number", orderPreview.ticketCount);
        float total = ticketOrder.total == 0 ? orderPreview.price * orderPreview.ticketCount : ticketOrder.total;
        params.put("total", total);
        params.put("typeid", orderPreview.channel.typeId);
        String seatinfo = "";
        for (int i = 0; i < orderPreview.seats.size(); i++) {
            seatinfo += orderPreview.seats.get(i).name + " ";
        }
        params.put("seatinfo", seatinfo);
        params.put("payorder", ticketManager.getPayOrder());
        params.put("ticketcode", ticketOrder.ticketCode);
        params.put("ticketmechina", ticketOrder.ticketMachine);
        return params;
    }

    /***
     *  参数: 手机号
     * */
    private HashMap<String, Object> buildLoginParams(String mobile) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", mobile);
        params.put("tmpid", MyApplication.userInfo.uid);
        return params;
    }


    /**
     * type 1: 选座参数; type 2: 订单状态查询参数
     **/
    final HashMap<String, Object> buildSeatParams(int type, String seatId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (type == 1) {
            params.put("typeid", orderPreview.channel.typeId);
            params.put("cityid", MyApplication.cityId);
            params.put("cinemaid", orderPreview.cinemaId);
            params.put("movieid", orderPreview.movieId);
            params.put("playid", orderPreview.playTime);
            params.put("seatmaptype", orderPreview.seats.get(0).seatmaptype);
            String seat = "";
            for (int i = 0; i < orderPreview.seats.size(); i++) {
                seat += orderPreview.seats.get(i).seatId;
                if (i != orderPreview.seats.size() - 1) {
                    seat += ",";
                }
            }
            params.put("seatid", seat);
            if (seatId != null) {
                params.put("data", Base64.encodeToString(seatId.getBytes(), Base64.DEFAULT));
            }
        } else if (type == 2) {
            params.put("uid", MyApplication.userInfo.uid);
            params.put("typeid", 3 + "");
            params.put("state", 1 + "");
        }
        return params;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thrid_order_preview_movie_pay:
                onPayClick();
                break;
            case R.id.third_order_preview_account_change:
                onAccountChange();
                break;
            case R.id.base_menu_rl:
                finish();
                break;
        }
    }

    /***
     * 跳转到WebView页面
     * @param url
     */
    final void openPayUrl(String url) {
        if (url.startsWith("http")) {
            Intent intent = new Intent(this, NewLightAppPlayer.class);
            intent.putExtra("url", url);
            intent.putExtra("watchpay", true);
            intent.putExtra("payback", ticketManager.getConfig().payBackUrl);
            intent.putExtra("typeName", orderPreview.channel.name + "");
            intent.putExtra("channelId", orderPreview.channel.typeId);
            startActivityForResult(intent, ORDER_STATE);
        }
    }

    private void openPlayer(String payBackUrl){
        Intent intent = new Intent(this, NewLightAppPlayer.class);
        if(TextUtils.isEmpty(payBackUrl)){
            intent.putExtra("url", orderPreview.skipUrl);
        }else{
            intent.putExtra("url", payBackUrl);
        }

        intent.putExtra("watchpay", true);
        intent.putExtra("payback", ticketManager.getConfig().payBackUrl);
        intent.putExtra("typeName", orderPreview.channel.name + "");
        intent.putExtra("channelId", orderPreview.channel.typeId);
        startActivityForResult(intent, ORDER_STATE);
    }

    /**
     * ***
     * 三方影院数据统计
     * ***
     */
    private void trackTicketInfo() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("hasbind", hasBind ? "" : "");
        MobclickAgent.onEvent(this, "thirdTicketInfo", map);
        TCAgent.onEvent(this, "thirdTicketInfo", "", map);

    }

    private void trackBindAccount(boolean result) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("result", result ? "" : "");
        MobclickAgent.onEvent(this, "thirdBindAccount", map);
        TCAgent.onEvent(this, "thirdBindAccount", "", map);

    }

    private void trackStartBuy() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("count", orderPreview.ticketCount + "");
        MobclickAgent.onEvent(this, "thirdStartBuy", map);
        TCAgent.onEvent(this, "thirdStartBuy", "", map);

    }

    final void trackGetSeatSuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdGetSeatSuccess", map);
        TCAgent.onEvent(this, "thirdGetSeatSuccess", "", map);
    }

    final void trackGetSeatFail(String result) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", result);
        MobclickAgent.onEvent(this, "thirdGetSeatFail", map);
        TCAgent.onEvent(this, "thirdGetSeatFail", "", map);
    }

    private void trackSeatConvertSuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdSeatConvertSuccess", map);
        TCAgent.onEvent(this, "thirdSeatConvertSuccess", "", map);
    }

    private void trackSeatConvertFail(String result) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", result);
        MobclickAgent.onEvent(this, "thirdSeatConvertSuccess", map);
        TCAgent.onEvent(this, "thirdSeatConvertSuccess", "", map);
    }

    final void trackCreateOrderSuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdCreateOrderSuccess", map);
        TCAgent.onEvent(this, "thirdCreateOrderSuccess", "", map);
    }

    final void trackCreateOrderFail(String result) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", result);
        MobclickAgent.onEvent(this, "thirdCreateOrderFail", map);
        TCAgent.onEvent(this, "thirdCreateOrderFail", "", map);
    }

    final void trackGetPriceSuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdGetPriceSuccess", map);
        TCAgent.onEvent(this, "thirdGetPriceSuccess", "", map);
    }

    final void trackGetPriceFail(String result) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", result);
        MobclickAgent.onEvent(this, "thirdGetPriceFail", map);
        TCAgent.onEvent(this, "thirdGetPriceFail", "", map);
    }

    final void trackRequestPaySuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdRequestPaySuccess", map);
        TCAgent.onEvent(this, "thirdRequestPaySuccess", "", map);
    }

    final void  trackRequestPayFail(String result) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", result);
        MobclickAgent.onEvent(this, "thirdRequestPayFail", map);
        TCAgent.onEvent(this, "thirdRequestPayFail", "", map);
    }

    final void trackPaySuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdPaySuccess", map);
        TCAgent.onEvent(this, "thirdPaySuccess", "", map);
    }

    final void trackUnPay(String problem) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", problem);
        MobclickAgent.onEvent(this, "thirdUnPay", map);
        TCAgent.onEvent(this, "thirdUnPay", "", map);
    }

    final void trackUnPayProblem(String problem) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        map.put("problem", problem);
        MobclickAgent.onEvent(this, "thirdUnPay", map);
        TCAgent.onEvent(this, "thirdUnPay", "", map);
    }

    private void trackUploadOrderSuccess() {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdUploadOrderSuccess", map);
        TCAgent.onEvent(this, "thirdUploadOrderSuccess", "", map);
    }

    private void trackPriceDistance(float distance) {
        HashMap map = new HashMap();
        map.put("channel", orderPreview.channel.name);
        MobclickAgent.onEvent(this, "thirdPriceDistance", map);
        TCAgent.onEvent(this, "", "", map);
    }

    @Override
    public void finish() {
        setResult(resultCode);
        super.finish();
    }

    /*******
     * 下单流程超时机制
     * **********/
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    handleTimeout(msg.arg1);
                    break;
            }
        }
    };

    private void sendTimeoutMessage(int code, String orderParam) {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        Message msg = new Message();
        msg.what = MSG_TIMEOUT;
        msg.arg1 = code;
        msg.obj = orderParam;
        timeoutHandler.sendMessageDelayed(msg, DELAY_TIMEOUT);
        timeoutPending = false;
    }

    final void cancelTimeout() {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutPending = false;
    }

    void handleTimeout(int code) {
        if (code==TIMEOUT_GET_PRICE) {
            TicketApi.reportError(orderPreview, "获取价格失败[超时]");
            trackGetPriceFail("");
        } else if (code==TIMEOUT_REQUEST_PAY) {
            TicketApi.reportError(orderPreview, "请求支付失败[超时]");
            trackRequestPayFail("");
        }else if (code==TIMEOUT_CHECK_PAY) {
            TicketApi.reportError(orderPreview, "检查支付状态[超时]");
            trackUnPay("");
        }else if (code==TIMEOUT_GET_TICKET) {
            TicketApi.reportError(orderPreview, "获取取票码[超时]");
            trackUnPayProblem("");
            retryTicketFetch();
        }
    }

}
