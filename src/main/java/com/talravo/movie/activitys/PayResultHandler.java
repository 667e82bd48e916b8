/*
 * Handles payment-result messages for the order confirmation screen. For what 1, the message
 * object is a raw result string that PayResult parses. Status "9000" locks the pay button, shows
 * loading, logs a paySuccess event with the ticket number to both analytics agents and starts the
 * payment status query. Any other status only shows a toast. For what 2, the object is appended to
 * a fixed prefix and shown as a toast.
 */
package com.talravo.movie.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talravo.movie.pay.PayResult;
import com.talravo.movie.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class PayResultHandler extends Handler
{
    final MovieConfirmOrderActivity activity;

    PayResultHandler(MovieConfirmOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
                PayResult payResult = new PayResult((String) message.obj);
                payResult.parseResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    // The button stops taking taps before the status query starts, and it stays
                    // that way while the query runs.
                    activity.payButton.setClickable(false);
                    activity.showLoading("");
                    // Both agents receive the same map, keyed ticket_num, holding the order
                    // number.
                    HashMap<String, String> soke_order = new HashMap<String, String>();
                    soke_order.put("ticket_num", activity.order.number);
                    MobclickAgent.onEvent(activity, "paySuccess", soke_order);
                    TCAgent.onEvent(activity, "paySuccess", "paySuccess", soke_order);
                    activity.queryPayStatus();
                }
                else
                {

	                // 判断resultStatus 为非“9000”则代表可能支付失败
	                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知
	                if (TextUtils.equals(resultStatus, "8000"))
	                {
	                    ToastUtil.show("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
	                }
	                else
	                {
	                    ToastUtil.show("");
	                }
                }
                break;
            case 2:
                ToastUtil.show(new StringBuilder().append("\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a").append(message.obj).toString());
                break;
            default:
                break;
        }
    }
}
