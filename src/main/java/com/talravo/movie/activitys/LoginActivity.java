/*
 * Phone-number login with a verification code: the user enters a number, requests a code, then
 * submits the number and the code. onClick checks the input and sends request 108 (send code) or
 * 109 (log in) through ApiRequest with this activity's handler, and handleMessage receives the
 * replies under the same codes. A successful login saves the user session, updates the global
 * user, registers a push alias and returns RESULT_OK. A 60-second CodeCountDownTimer locks the
 * send button after each request, and one reused Toast shows the messages.
 */
package com.talravo.movie.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.other.NewLightAppPlayer;
import com.talravo.movie.util.UserSession;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEdit;
    private EditText captchaEdit;
    private Button sendCaptchaButton;

    private Button loginButton;

    private String phone;

    private ImageView backButton;
    RelativeLayout titleContent;
    private CodeCountDownTimer countDownTimer;
    private View focusedView;
    private TextView agreementText = null;

    /**
     * Opened in NewLightAppPlayer when the agreement text is tapped.
     */
    private String agreementUrl = "http://webapi.example/app/assets/html/ios_user.html";
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView.setFocusable(false);
        titleBar.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        setMenuContent(R.drawable.player_back_selector, null);
        menuLayout.setOnClickListener(this);
        loadingView.setVisibility(View.GONE);
        setTitleText("");
        // The keyboard task runs once, 500 ms after creation, on the Timer's own background
        // thread.
        new Timer().schedule(new LoginShowKeyboardTask(this), 500);
    }

    @Override
    public void initView() {
        View loginLayout = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        phoneEdit = (EditText) loginLayout.findViewById(R.id.login_phone_edit_txt);
        captchaEdit = (EditText) loginLayout.findViewById(R.id.login_captcha_edit_txt);

        sendCaptchaButton = (Button) loginLayout.findViewById(R.id.login_send_captcha_button);
        loginButton = (Button) loginLayout.findViewById(R.id.login_button);
        backButton = (ImageView) loginLayout.findViewById(R.id.login_back_btn);
        agreementText = (TextView) loginLayout.findViewById(R.id.login_user_agreement);
        agreementText.setOnClickListener(this);
        agreementText.setText(Html.fromHtml(""));

        titleContent = (RelativeLayout) loginLayout.findViewById(R.id.login_title_content_rl);
        // The listener runs before each draw of the title area and is given this activity.
        LoginLayoutPreDrawListener listener = new LoginLayoutPreDrawListener(this);
        titleContent.getViewTreeObserver().addOnPreDrawListener(listener);

        backButton.setOnClickListener(this);
        sendCaptchaButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        contentLayout.addView(loginLayout);

        // 60 s in total with 1 s ticks; onTick shows the remaining seconds on the send button.
        countDownTimer = new CodeCountDownTimer(60000, 1000);

        // Both fields get their own instance of the same focus listener type.
        setFocusListener(phoneEdit);
        setFocusListener(captchaEdit);

        phoneEdit.setFocusable(true);
        phoneEdit.requestFocus();
        phoneEdit.setFocusableInTouchMode(true);
        // Captured right after requestFocus, so it normally holds phoneEdit.
        focusedView = getCurrentFocus();

    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("LoginActivity");
        TCAgent.onPageStart(this, "LoginActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("LoginActivity");
        TCAgent.onPageEnd(this, "LoginActivity");
        super.onPause();
    }

    private void setFocusListener(EditText editTxt) {
        editTxt.setOnFocusChangeListener(new LoginHintFocusListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_btn:
                finish();
                break;
            case R.id.login_send_captcha_button:
                // Sending a code accepts a number that ReportActivity.isMobile approves or the
                // literal "1"; the login branch below accepts only the former.
                if (ReportActivity.isMobile(phoneEdit.getText().toString()) || phoneEdit.getText().toString().equals("1")) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", MyApplication.userInfo.uid);
                    params.put("phone", phoneEdit.getText().toString());
                    // The countdown starts as soon as ApiRequest.execute returns, whatever the
                    // reply turns out to be.
                    ApiRequest.execute(this, 108, handler, new Object[]{params});
                    countDownTimer.start();
                } else {
                    showToast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.login_button:
                // Login needs a valid number and a non-empty code; the number is kept in phone
                // before the request goes out.
                if (ReportActivity.isMobile(phoneEdit.getText().toString())) {
                    if (!captchaEdit.getText().toString().equals("")) {
                        phone = phoneEdit.getText().toString();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", MyApplication.userInfo.uid);
                        params.put("phone", phoneEdit.getText().toString());
                        params.put("code", captchaEdit.getText().toString());
                        ApiRequest.execute(this, 109, handler, new Object[]{params});
                    } else {
                        showToast(this, "", Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.login_user_agreement:
                Intent intent = new Intent(LoginActivity.this, NewLightAppPlayer.class);
                intent.putExtra("url", agreementUrl);
                intent.putExtra("typeName", "\u793a\u4f8b\u7528\u6237\u534f\u8bae");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Besides the two request codes, -9999 is handled by showing the loading view.
            case -9999:
                showLoading("");
                break;
            case 108:
                // For 108 msg.obj is read as the Integer status; only 200 moves focus on to the
                // code field.
                if ((Integer) msg.obj == 200) {
                    phoneEdit.setFocusable(true);
                    captchaEdit.requestFocus();
                    showToast(this, "", Toast.LENGTH_SHORT);
                } else {
                    showToast(this, "", Toast.LENGTH_SHORT);
                }
                break;
            case 109:

                // For 109 msg.obj is read as a UserInfo, and its error field equals "0" on
                // success.
                UserInfo userInfo = (UserInfo) msg.obj;
                if (userInfo.error.equals("0")) {
                    UserSession.saveUser(userInfo);
                    MyApplication.userInfo = userInfo;
                    MyApplication.syncUserInfo();
                    // The push alias is the new uid under the alias type "alias_type_uid", and
                    // push is enabled afterwards.
                    PushAgent mPushAgent = PushAgent.getInstance(this);
                    mPushAgent.setAlias(MyApplication.userInfo.uid, "alias_type_uid");
                    mPushAgent.enable();
                    // RESULT_OK is set before finish so the caller sees the login in
                    // onActivityResult.
                    setResult(RESULT_OK);
                    showToast(this, "", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    showToast(this, "", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.base_menu_rl:
                finish();
                break;
        }
    }

    @Override
    public void showToast(Context context, String tip, int time) {
        // One Toast is created and then reused, so a new message replaces the one on screen
        // instead of queuing behind it.
        if (toast == null) {
            toast = Toast.makeText(context, tip, time);
        } else {
            toast.setText(tip);
            toast.setDuration(time);
        }
        toast.show();
    }

    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the last tick the button becomes clickable again with its normal background.
            sendCaptchaButton.setText("");
            sendCaptchaButton.setClickable(true);
            sendCaptchaButton.setBackgroundResource(R.drawable.shape_security_code_pressed);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows whole seconds left; for example
            // 42500 ms remaining shows 42.
            sendCaptchaButton.setClickable(false);
            sendCaptchaButton.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
            sendCaptchaButton.setText((millisUntilFinished / 1000) + "");
        }
    }

    @Override
    public void finish() {
        // Both keyboards are hidden before the activity closes, on every path that calls finish.
        SearchActivity.HideKeyboard(phoneEdit);
        SearchActivity.HideKeyboard(captchaEdit);
        super.finish();
    }
}
