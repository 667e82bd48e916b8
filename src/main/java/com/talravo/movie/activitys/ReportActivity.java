/*
 * Feedback form, the same as the business cooperation form. The base bar's right side reads "提交"
 * (submit) and sends the form, and the menu side closes the screen. submit checks the text and the
 * contact number and sends request 138. handleMessage shows a toast for the result and, on
 * success, finishes 800 ms later through message 998.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

/**
 * 意见反馈, 与商务合作页相同的表单
 */
public class ReportActivity extends BaseActivity implements OnClickListener {

    EditText content;
    TextView countView;
    private EditText numbersEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuContent(R.drawable.player_back_selector, null);
        setBackContent(0, "提交");
        setTitle("意见反馈");
        // In this layout, rightLayout is the view with id base_back_rl, which onClick maps to
        // submit, and menuLayout has id base_menu_rl, which closes the screen.
        rightLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_report, null);
        content = (EditText) contentView.findViewById(R.id.report_msg);
        countView = (TextView) contentView.findViewById(R.id.report_text_num);
        numbersEdit = (EditText) contentView.findViewById(R.id.report_numbers);
        contentLayout.addView(contentView);
        // Both fields share one focus listener class, each with its own instance.
        content.setOnFocusChangeListener(new ReportHintFocusListener(this));
        numbersEdit.setOnFocusChangeListener(new ReportHintFocusListener(this));
        // Only the content field is watched, which drives the character count view.
        content.addTextChangedListener(new ReportTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_rl:
                submit();
                break;
            case R.id.base_menu_rl:
                finish();
                break;
        }
    }

    private void submit() {
        String number = numbersEdit.getText().toString();
        // The checks run in order and only the first failing one shows a toast: empty text, more
        // than 200 characters, empty contact, then a number that neither validator accepts.
        if (TextUtils.isEmpty(content.getText().toString())) {
            ToastUtil.show("反馈内容不能为空");
        } else if (content.length() > 200) {
            ToastUtil.show("字数超过最大限制，请重新输入");
        } else if (TextUtils.isEmpty(number)) {
            ToastUtil.show("联系方式不能为空");
        } else if (!isMobile(number) && !BusinessCooperActivity.isValidNumber(number)) {
            ToastUtil.show("手机号码不正确");
        } else {
            // 与商务合作相同: 内容与联系方式各编码两次
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                params.put("intention", URLEncoder.encode(URLEncoder.encode(content.getText().toString(), "UTF-8"), "UTF-8"));
                params.put("phone", URLEncoder.encode(URLEncoder.encode(number, "UTF-8"), "UTF-8"));
            } catch (Exception e) {
            }
            // Loading is shown only when a request is really sent. handleMessage hides it for
            // every message.
            showLoading(getString(R.string.wait_loading));
            ApiRequest.execute(this, 138, handler, new Object[] {params});
        }
    }

    @Override
    public void handleMessage(Message message) {
        hideLoading();
        switch (message.what) {
            case 138:
                // Type 4 means success and finishes the screen 800 ms later so the toast can be
                // read. Type 5 means it was already submitted. Any other type only clears the
                // loading view.
                if (((BusinessCoopResult) message.obj).type == 4) {
                    ToastUtil.show("提交成功，感谢您的反馈");
                    handler.sendEmptyMessageDelayed(998, 800);
                } else if (((BusinessCoopResult) message.obj).type == 5) {
                    ToastUtil.show("您已经提交过了");
                }
                break;
            case 998:
                finish();
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    /**
     * Uses the same phone check as the business cooperation form.
     */
    public static boolean isMobile(String phone) {
        return BusinessCooperActivity.isValidPhone(phone);
    }
}
