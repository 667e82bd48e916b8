/*
 * Shows one activity's detail and lets the user claim it. The first time an id is opened, initView
 * appends it to the comma-separated "hit_activity_id" preference; it then requests 111, and
 * handleMessage lays out the button, state text, end time and image from the reply's hasAdd,
 * period and giftType fields. The action button sends users who are not logged in to login
 * (request 2), sends claim request 112 for an unclaimed activity, and for a claimed one opens a
 * package or a light-app page according to action.type. Each claim or login re-runs 111 to redraw.
 * Results 3, 2 and RESULT_OK tell the calling list what changed.
 */
package com.talravo.movie.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.DetailActivity;
import com.talravo.movie.models.DetailActivityItem;
import com.talravo.movie.models.DetailReceive;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.AppUtils;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ToastUtil;
import com.talravo.movie.util.UserSession;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class ActionDetailActivity extends BaseActivity implements View.OnClickListener {

    private int pageSize = 20;
    private TextView endTimeText, simpleText, explainText, receiveText, bindingPhoneText, stateText;
    ImageView image;
    private Button actionButton;
    private String activityId;
    private DetailActivity activityDetail;
    // 此标志表示本次操作绑定了手机号
    private boolean phoneBound;
    ScrollView scrollView;
    /*** 自定义出错视图 */
    private LinearLayout errorContainer;
    private Button retryButton;
    double imageHeight = 280;
    double imageWidth = 648;
    /**
     * A single Toast is kept and reused by showToast.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        menuIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        menuLayout.setOnClickListener(this);
        setMenuContent(R.drawable.player_back_selector, null);
        setTitle("");

    }

    @Override
    public void initView() {
        activityId = getIntent().getStringExtra("");
        // A first view appends ",id" to the stored list and returns result 3 to the caller; for
        // example, ",5" with id 7 becomes ",5,7".
        if (!isActivityHit(activityId)) {
            String hits = PrefsUtil.getString("hit_activity_id", "");
            hits += "," + activityId;
            PrefsUtil.putString("hit_activity_id", hits);
            setResult(3);
        }
          // The reply comes back as message 111 and is handled in handleMessage.
          ApiRequest.execute(ActionDetailActivity.this, 111, handler, new Object[] {buildParams(activityId)});

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_action_detail, null);
        endTimeText = (TextView) view.findViewById(R.id.detail_activity_end_time_txt);
        simpleText = (TextView) view.findViewById(R.id.detail_activity_Simple_txt);
        explainText = (TextView) view.findViewById(R.id.detail_activity_Explain_txt);
        receiveText = (TextView) view.findViewById(R.id.detail_activity_receive_txt);
        bindingPhoneText = (TextView) view.findViewById(R.id.detail_activity_binding_phone_txt);
        stateText = (TextView) view.findViewById(R.id.detail_activity_state_txt);
        image = (ImageView) view.findViewById(R.id.detail_activity_image);
        actionButton = (Button) view.findViewById(R.id.detail_activity_button);
        scrollView = (ScrollView) view.findViewById(R.id.detail_activity_scroll);
        errorContainer = (LinearLayout) view.findViewById(R.id.web_error_container);
        retryButton = (Button) view.findViewById(R.id.web_error_retry);
        retryButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        ViewTreeObserver vto = image.getViewTreeObserver();
        vto.addOnPreDrawListener(new CoverSizeListener(this));
        contentLayout.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("ActionDetailActivity");
        TCAgent.onPageStart(this, "ActionDetailActivity");
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("ActionDetailActivity");
        TCAgent.onPageEnd(this, "ActionDetailActivity");
        super.onPause();
    }

    /**
     * The same map is used as the query for the light-app URL in buildUrl, so that page receives
     * the same uid and activity id.
     */
    private HashMap<String, Object> buildParams(String activityId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.userInfo.uid);
        params.put("", activityId);
        return params;
    }

    /**
     * Never returns null, so comparing with equals("") is the login test used throughout this
     * class.
     */
    private String getPhone() {
        String phone = MyApplication.userInfo.phone;
        if (phone == null) {
            return "";
        }
        return phone;
    }

    /**
     * Matches whole comma-separated elements only, so a stored 17 does not count as a hit for id
     * 7.
     */
    private boolean isActivityHit(String activityId) {
        if (!TextUtils.isEmpty(activityId)) {
            String str = PrefsUtil.getString("hit_activity_id", "");
            String hitIds[] = str.split(",");
            for (int i = 0; i < hitIds.length; i++) {
                if (activityId.equals(hitIds[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.detail_activity_binding_phone_txt:
                // The tag holds activityDetail.code, set in handleMessage when giftType is "2";
                // tapping the text copies that code.
                String code = (String) v.getTag();
                // 得到剪贴板管理器
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", code));
                ToastUtil.show("");
                break;
            case R.id.base_menu_rl:
                finish();
                break;
            case R.id.detail_activity_button:
                // If the first 111 reply has not arrived or failed, a tap retries the detail
                // request instead of acting.
                if (activityDetail != null) {
                    if (activityDetail.hasAdd.equals("0")) {
                        // 判断是否登录
                        if (getPhone().equals("")) {
                            // 未登录，进入登陆页面
                            startActivityForResult(new Intent(this, LoginActivity.class), 2);
                        } else { // 已登录
                            // 未领取
                              ApiRequest.execute(ActionDetailActivity.this, 112, handler, new Object[] {buildParams(activityId)});
                        }
                    } else if (activityDetail.hasAdd.equals("1")) {
                        // 已经领取活动
                        if (activityDetail.action.type.equals("1")) {
                            // Type "1" treats target as a package name: the package is launched if
                            // installed, otherwise the app market is opened for it.
                            openPackage(activityDetail.action.target);
                        } else if (activityDetail.action.type.equals("2")) {
                            // Type "2" opens the light-app player with target extended by this
                            // activity's uid and id parameters and a sign.
                            startActivity(new Intent(this, NewLightAppPlayer.class)
                                    .putExtra("url", buildUrl(activityDetail.action.target, buildParams(activityId)))
                                    .putExtra("text", activityDetail.briefly).putExtra("typeName", ""));
                        }
                    }
                } else {
                      ApiRequest.execute(ActionDetailActivity.this, 111, handler, new Object[] {buildParams(activityId)});

                }
                break;
            case R.id.web_error_retry:
                errorContainer.setVisibility(View.GONE);
                  ApiRequest.execute(ActionDetailActivity.this, 111, handler, new Object[] {buildParams(activityId)});

                break;
            default:
                break;
        }
    }

    /*** 用参数构建url */
    public static String buildUrl(String url, HashMap<String, Object> params) {
        // Only URLs that UserSession.isActiveUrl accepts are changed. The first pair is joined
        // with "?" unless the URL already has one, every later pair with "&", and then "&sign=" is
        // added, computed over the same map. Pair order follows HashMap iteration. Other URLs come
        // back unchanged, and a null or empty URL comes back as an empty string.
        if (null != url && !url.equals("")) {
            if (UserSession.isActiveUrl(url)) {
                for (String key : params.keySet()) {
                    if (url.contains("?")) {
                        url += "&" + key + "=" + params.get(key);
                    } else {
                        url += "?" + key + "=" + params.get(key);
                    }
                }
                url += "&sign=" + UserSession.computeSign(params);
            }
        } else {
            url = "";
        }
        return url;
    }

    private void openPackage(String packageName) {
        if (AppUtils.findInstalledPackage(this, packageName) != null) {
            launchPackage(packageName);
        } else {
            AppUtils.openAppMarket(this, packageName);
        }
    }

    /*** 启动本地软件包 */
    private void launchPackage(String packageName) {
        // getLaunchIntentForPackage gives null for a package with no launchable entry, and then
        // nothing is started.
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (MyApplication.appContext.getPackageName().equals(packageName)) {
                // When the target is this app itself, the "_action_details_" preference is set to
                // "myself" before launching.
                PrefsUtil.putString("_action_details_", "myself");
            }
            this.startActivity(intent);
        }
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 111:
                DetailActivityItem item = (DetailActivityItem) msg.obj;
                // Any error value other than "0" only shows the server's errorMsg and leaves the
                // page as it is.
                if (item.error.equals("0")) {
                    activityDetail = item.detailActivity;
                    if (activityDetail != null) {
                        // Every claimed item takes this branch, whatever its period. Claim details
                        // appear only when a phone is known: giftType "1" shows the bound phone,
                        // "2" shows a copyable code.
                        if (activityDetail.hasAdd.equals("1")) {
                            if (!getPhone().equals("")) {
                                actionButton.setText("");
                                actionButton.setTextColor(Color.rgb(255, 255, 255));
                                receiveText.setVisibility(View.VISIBLE);
                                if (activityDetail.giftType.equals("1")) {
                                    bindingPhoneText.setText("绑定手机号：" + getPhone());
                                } else if (activityDetail.giftType.equals("2")) {
                                    SpannableString code = new SpannableString(
                                        "" + activityDetail.code);
                                    // The first four characters of the code get the normal style,
                                    // and the rest get the checked style plus an underline.
                                    code.setSpan(
                                        new TextAppearanceSpan(ActionDetailActivity.this, R.style.action_detail_code_normal), 0,
                                        4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    code.setSpan(
                                        new TextAppearanceSpan(ActionDetailActivity.this, R.style.action_detail_code_checked), 4,
                                        code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    code.setSpan(new UnderlineSpan(), 4, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    bindingPhoneText.setText(code);
                                    bindingPhoneText.setTag(activityDetail.code);
                                    bindingPhoneText.setOnClickListener(this);
                                }
                                bindingPhoneText.setVisibility(View.VISIBLE);
                            }
                        } else if (activityDetail.period.equals("0")) {// 活动未开始
                            // Called after the click listener was registered, this disables taps,
                            // so onClick never sees a not-started activity.
                            actionButton.setClickable(false);
                            actionButton.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
                            actionButton.setText("");
                            actionButton.setTextColor(Color.rgb(146, 146, 146));
                        } else if (activityDetail.hasAdd.equals("0") && activityDetail.period.equals("2")) {// 活动已结束
                            // An ended, unclaimed activity gets the same disabled grey button as a
                            // not-started one, but with white text.
                            actionButton.setClickable(false);
                            actionButton.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
                            actionButton.setText("");
                            actionButton.setTextColor(Color.rgb(255, 255, 255));
                        } else if (activityDetail.hasAdd.equals("1") && activityDetail.period.equals("2")) {// 已领取，并且活动已结束
                            if (!getPhone().equals("")) {
                                actionButton.setText("");
                                actionButton.setTextColor(Color.rgb(255, 255, 255));
                                receiveText.setVisibility(View.VISIBLE);

                                if (activityDetail.giftType.equals("1")) {
                                    bindingPhoneText.setText("绑定手机号：" + getPhone());
                                } else if (activityDetail.giftType.equals("2")) {
                                    SpannableString code = new SpannableString(
                                        "" + activityDetail.code);
                                    code.setSpan(
                                        new TextAppearanceSpan(ActionDetailActivity.this, R.style.action_detail_code_normal), 0,
                                        4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    code.setSpan(
                                        new TextAppearanceSpan(ActionDetailActivity.this, R.style.action_detail_code_checked), 4,
                                        code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    code.setSpan(new UnderlineSpan(), 4, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    bindingPhoneText.setText(code);
                                    bindingPhoneText.setTag(activityDetail.code);
                                    bindingPhoneText.setOnClickListener(this);
                                }
                                bindingPhoneText.setVisibility(View.VISIBLE);
                            }

                        }
                        // Runs after the chain above, so it sets the state text for every item.
                        if (activityDetail.period.equals("2")) {
                            stateText.setText("");
                        } else if (activityDetail.period.equals("0")) {
                            stateText.setText("");
                        } else if (activityDetail.period.equals("1")) {
                            stateText.setText("");
                            stateText.setTextColor(Color.rgb(255, 104, 132));
                        } else if(activityDetail.period.equals("3")){
                            // For period "3", the button ends up disabled with the coming-soon
                            // background even when hasAdd is "1".
                            stateText.setText("");
                            actionButton.setClickable(false);
                            actionButton.setText("");
                            actionButton.setBackgroundResource(R.drawable.shape_action_detail_coming);
                        }
                        // Replacing "-" with "." keeps the length, so the cut based on the
                        // original string still applies: the last three characters are dropped,
                        // and "1-2-3 4:56" shows as "1.2.3 4".
                        endTimeText.setText(activityDetail.endTime.replace("-", ".").substring(0,activityDetail.endTime.length() - 3));
                        String s = activityDetail.briefly.replace("", "\n");
                        simpleText.setText(s);
                        explainText.setText(activityDetail.explain.replace("", "\n"));
                        ImageLoader.display(activityDetail.image, image);
                        setTitle(activityDetail.name);
                        // The content is made visible here, once it is filled in.
                        scrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(item.errorMsg);
                }
                break;
            case 112:
                DetailReceive receive = (DetailReceive) msg.obj;
                // On success, the detail is requested again so the button and claim info switch to
                // the claimed layout.
                if (receive.error.equals("0")) {
                    showToast(ActionDetailActivity.this, "", Toast.LENGTH_SHORT);
                    // Result 2 carries the id, so the list marks that item claimed without a
                    // reload; after a login in this screen, RESULT_OK is kept instead.
                    if (!phoneBound) {
                        setResult(2, new Intent().putExtra("", activityId));
                    }
                    // 重新加载页面
                      ApiRequest.execute(ActionDetailActivity.this, 111, handler, new Object[] {buildParams(activityId)});

                } else {
                    showToast(ActionDetailActivity.this, receive.errorMsg, Toast.LENGTH_SHORT);
                }
                break;
            case -9999:
                // INVISIBLE keeps the scroll view's space in the layout while the error view and
                // its retry button are shown.
                scrollView.setVisibility(View.INVISIBLE);
                errorContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        int intentInt = getIntent().getIntExtra("from_notify", 0);
        if (intentInt == 1) {
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, the caller gets RESULT_OK and reloads its list, and the detail
        // is fetched again so hasAdd reflects the logged-in user.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            phoneBound = true;
              ApiRequest.execute(ActionDetailActivity.this, 111, handler, new Object[] {buildParams(activityId)});

        }
    }

    @Override
    public void showToast(Context context, String message, int duration) {
        // Reusing one Toast makes quick successive messages replace the shown text instead of
        // queueing behind each other.
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
