/*
 * Cashback form for one order, whose id comes from the "orderid" extra. selectWay switches between
 * the Alipay and bank card field groups and records the choice in toBank. The confirm button
 * checks the visible fields and opens a dialog that repeats the target account. The dialog's
 * button sends request 142 with the values read at that moment. A result of "1" returns RESULT_OK.
 * Any other result shows the server's msg.
 */
package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.movie.MyApplication;
import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.talravo.movie.util.ToastUtil;

import org.json.JSONObject;

/**
 * 申请返现: 选择支付宝或银行卡, 填写账号, 确认后发给服务器 (142), 服务器受理后以 RESULT_OK 返回订单页
 */
public class ReturningCashActivity extends BaseActivity implements View.OnClickListener {
	private View alipaySelectedImage;
	private View bankSelectedImage;
	private View alipayInfoLayout;
	private View bankInfoLayout;
	private EditText alipayPhoneEdit;
	private EditText alipayAccountEdit;
	private EditText bankPhoneEdit;
	private EditText bankAccountEdit;
	private EditText bankUserNameEdit;
	/**
	 * The request and the checks read from the Alipay fields when false and the bank fields when
	 * true.
	 */
	private boolean toBank = false;
	private AlertDialog sureDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuContent(R.drawable.player_back_selector, null);
		setTitle("申请返现");
	}

	@Override
	public void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_returning_cash, null);
		((TextView) view.findViewById(R.id.return_cash_order_id)).setText(getIntent().getStringExtra("orderid"));
		alipaySelectedImage = view.findViewById(R.id.return_cash_alipay_selected_image);
		bankSelectedImage = view.findViewById(R.id.return_cash_bank_selected_image);
		alipayInfoLayout = view.findViewById(R.id.return_cash_alipay_info_linear);
		bankInfoLayout = view.findViewById(R.id.return_cash_bank_info_linear);
		alipayPhoneEdit = (EditText) view.findViewById(R.id.return_cash_alipay_phone_number);
		alipayAccountEdit = (EditText) view.findViewById(R.id.return_cash_alipay_account);
		bankPhoneEdit = (EditText) view.findViewById(R.id.return_cash_bank_phone_number);
		bankAccountEdit = (EditText) view.findViewById(R.id.return_cash_bank_account);
		bankUserNameEdit = (EditText) view.findViewById(R.id.return_cash_bank_user_name);
		view.findViewById(R.id.return_cash_alipay_selected_linear).setOnClickListener(this);
		view.findViewById(R.id.return_cash_bank_selected_linear).setOnClickListener(this);
		view.findViewById(R.id.return_cash_sure_btn).setOnClickListener(this);
		// Alipay is selected by default before the view is added, so only one field group is ever
		// visible.
		selectWay(false);
		contentLayout.addView(view);
	}

	/**
	 * The selected image and the visible field group always change together, so the marker shown
	 * matches the fields being checked.
	 */
	private void selectWay(boolean bank) {
		toBank = bank;
		alipaySelectedImage.setSelected(!bank);
		bankSelectedImage.setSelected(bank);
		alipayInfoLayout.setVisibility(bank ? View.GONE : View.VISIBLE);
		bankInfoLayout.setVisibility(bank ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_cash_alipay_selected_linear:
			selectWay(false);
			break;
		case R.id.return_cash_bank_selected_linear:
			selectWay(true);
			break;
		case R.id.return_cash_sure_btn:
			String account = toBank ? bankAccountEdit.getText().toString() : alipayAccountEdit.getText().toString();
			String phone = toBank ? bankPhoneEdit.getText().toString() : alipayPhoneEdit.getText().toString();
			// The phone and the account are needed for both methods. The holder name is needed
			// only for bank cards.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(account)
					|| (toBank && TextUtils.isEmpty(bankUserNameEdit.getText().toString()))) {
				ToastUtil.show("请填写完整的返现信息");
			} else {
				// The dialog text starts with the method name, for example "银行卡 " followed by the
				// card number.
				showSureDialog((toBank ? "银行卡 " : "支付宝 ") + account);
			}
			break;
		// The dialog button uses this same listener. showSureDialog registers it.
		case R.id.dialog_return_cash_sure_btn:
			sureDialog.dismiss();
			showLoading(getString(R.string.wait_loading));
			// The fields are read again here rather than reused from the check, so edits made
			// while the dialog was open are sent. The name is empty for Alipay.
			ApiRequest.execute(this, 142, handler, "uid", MyApplication.userInfo.uid, "orderid", getIntent().getStringExtra("orderid"),
					"way", toBank ? "bank" : "alipay", "account", toBank ? bankAccountEdit.getText().toString() : alipayAccountEdit.getText().toString(),
					"phone", toBank ? bankPhoneEdit.getText().toString() : alipayPhoneEdit.getText().toString(),
					"name", toBank ? bankUserNameEdit.getText().toString() : "");
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		if (msg.what != 142) {
			super.handleMessage(msg);
		} else if (((JSONObject) msg.obj).optString("result").equals("1")) {
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtil.show(((JSONObject) msg.obj).optString("msg"));
		}
	}

	private void showSureDialog(String account) {
		// The dialog is built only once and reused, so the listener is set only once.
		if (sureDialog == null) {
			sureDialog = new AlertDialog.Builder(this, R.style.dialog).create();
			// AlertDialog builds its own content on first show, so setContentView is called after
			// show to keep the custom layout.
			sureDialog.show();
			sureDialog.setContentView(R.layout.dialog_return_cash);
			sureDialog.findViewById(R.id.dialog_return_cash_sure_btn).setOnClickListener(this);
		} else {
			sureDialog.show();
		}
		((TextView) sureDialog.findViewById(R.id.dialog_return_cash_content)).setText("返现将转入：" + account);
	}
}
