/*
 * Collects a cooperation message and a contact number, checks them and submits them through
 * ApiRequest, closing the screen after a successful reply. initView builds the form inside the
 * base layout and attaches focus and text-change listeners. The base title bar's right area
 * triggers submit and its menu area finishes. submit runs checkInput, then checks the contact
 * field, URL-encodes both values twice and fires request 138 on the shared handler. handleMessage
 * receives that reply on the same handler, shows a toast and, for result type 4, posts message 998
 * to finish after 800 ms.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.models.BusinessCoopResult;
import com.talravo.movie.util.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessCooperActivity extends BaseActivity implements OnClickListener {

    private View contentView;

    EditText messageEdit;
    TextView textNumView;
    private EditText numbersEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuLayout.setVisibility(View.VISIBLE);
        setMenuContent(R.drawable.player_back_selector, null);
        titleView.setText("");
        // Both title bar areas route to onClick below: the right area, labelled with the submit
        // text, submits and the menu area closes the screen.
        rightLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        setTitle("");
        setBackContent(0, "提交");
    }

    @Override
    public void initView() {
        // Inflated without a parent, so the XML root's layout attributes are not applied; addView
        // into the base contentLayout below gives it that container's default params.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_business_cooper, null);
        messageEdit = (EditText) contentView.findViewById(R.id.business_cooper_msg);
        numbersEdit = (EditText) contentView.findViewById(R.id.business_cooper_numbers);
        textNumView = (TextView) contentView.findViewById(R.id.business_cooper_text_num);
        contentLayout.addView(contentView);
        bindFocusListener(messageEdit);
        bindFocusListener(numbersEdit);
        messageEdit.addTextChangedListener(new BusinessTextWatcher(this));

    }

    @Override
    public void onClick(View v) {
        // The ids are the base layout's title bar areas, registered as click targets in onCreate.
        switch (v.getId()) {
            case R.id.base_back_rl:
                submit();
                break;

            case R.id.base_menu_rl:
                finish();
                break;

            default:
                break;
        }

    }

    public void submit() {
        if (checkInput()) {// 验证输入是否合法
            String msg = messageEdit.getText().toString();
            String number = numbersEdit.getText().toString();
            // An empty contact field is rejected here with its own toast, so inside this branch
            // the outcome of the check below rests only on the two pattern checks.
            if (!TextUtils.isEmpty(number)) {

                boolean isValidPhone = isValidPhone(number);
                boolean valid = TextUtils.isEmpty(number) || isValidPhone
                        || isValidNumber(number);
                if (valid) {
                    String msgEncode = "";
                    // Each value is encoded twice; a space, for example, becomes + after the first
                    // pass and %2B after the second.
                    try {
                        msgEncode = msg;
                        msgEncode = URLEncoder.encode(msgEncode, "UTF-8");
                        msgEncode = URLEncoder.encode(msgEncode, "UTF-8");
                        number = URLEncoder.encode(number, "UTF-8");
                        number = URLEncoder.encode(number, "UTF-8");
                    } catch (Exception e) {
                    }

                    // The loading indicator is hidden at the start of handleMessage, whatever
                    // message arrives.
                    showLoading(getString(R.string.wait_loading));

                    // 138 is also the message code whose reply case handleMessage handles; the
                    // parameter map travels as the only element of the argument array.
                    ApiRequest.execute(this, 138, handler, new Object[] {buildParams(msgEncode, number)});
                    Log.i("", "num:" + number + "...msg:" + msgEncode);
                } else {
                    ToastUtil.show("手机号码不正确");
                }
            } else {
                ToastUtil.show("联系方式不能为空");
            }
        }
    }

    /**
     * The keys intention and phone carry the already-encoded message and contact values into the
     * request.
     */
    private HashMap<String, String> buildParams(String intention, String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("intention", intention);
        params.put("phone", phone);
        return params;
    }

    /**
     * Returns true only for a non-empty message of at most 200 characters, so 200 passes and 201
     * fails; each failure shows its own toast.
     */
    private boolean checkInput() {
        boolean valid = false;

        if (TextUtils.isEmpty(messageEdit.getText().toString())) {
            ToastUtil.show("合作意向区域内容不能为空");
        } else if (messageEdit.length() > 200) {
            ToastUtil.show("字数超过最大限制，请重新输入");
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void handleMessage(Message message) {
        hideLoading();
        switch (message.what) {
            case 138:
                // Type 4 schedules message 998 after 800 ms, which reaches the case below and
                // finishes; type 5 only toasts, and any other type does nothing after loading is
                // hidden.
                BusinessCoopResult result = (BusinessCoopResult) message.obj;
                if (result.type == 4) {
                    String successmsg = "";
                    ToastUtil.show(successmsg);
                    handler.sendEmptyMessageDelayed(998, 800);
                } else if (result.type == 5) {

                    String success = "";
                    ToastUtil.show(success);
                }
                break;
            case 998:
                finish();
                break;
        }
    }

    private void handleResult(Object object) {
        boolean isOK = (Boolean) object;
        if (isOK) {
            finish();
        }
    }

    /**
     * Each call installs a new BusinessCooperFocusListener bound to this activity, replacing any
     * focus listener the field already has.
     */
    public void bindFocusListener(EditText editText) {

        editText.setOnFocusChangeListener(new BusinessCooperFocusListener(this));

    }

    /**
     * Null or empty input returns false without compiling; otherwise the whole string must match
     * the pattern, which is compiled again on each call.
     */
    public static boolean isValidPhone(String phones) {
        boolean valid = false;

        if (!TextUtils.isEmpty(phones)) {
            String check = "";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(phones);
            valid = matcher.matches();
        }

        return valid;
    }

    /**
     * Same shape as isValidPhone: false for null or empty, otherwise a whole-string match against
     * a pattern compiled per call.
     */
    public static boolean isValidNumber(String number) {
        boolean valid = false;
        if (!TextUtils.isEmpty(number)) {
            String check = "";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(number);
            valid = matcher.matches();
        }
        return valid;
    }

}
