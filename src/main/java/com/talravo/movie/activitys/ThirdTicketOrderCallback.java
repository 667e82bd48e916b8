/*
 * Callback for order creation. Every branch hides loading first. what 0 is a failure with a
 * message string, and what 2 is the branch whose failure label is recorded with a fixed string.
 * Any other value counts as success: the returned string is either uploaded through request 32 or
 * passed to createOrder.
 */
package com.talravo.movie.activitys;

import android.text.TextUtils;

class ThirdTicketOrderCallback implements com.talravo.movie.ext.order.ResultCallback{

	final ThirdTicketOrderPreviewActivity activity;
	
	ThirdTicketOrderCallback(ThirdTicketOrderPreviewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(int what, Object obj) {
        if (what == 0) {
            // obj is expected to be a String here; anything else throws ClassCastException.
            String message = (String) obj;
            activity.hideLoading();
            // Messages that pass this check go to onAccountChange, with no error report and no
            // handleFailure. All others are reported and handed on as failure code 3.
            if (!TextUtils.isEmpty(message) && (message.indexOf("") != -1)) {
                activity.trackCreateOrderFail("");
                activity.onAccountChange();
            } else {
                activity.trackCreateOrderFail("" + message
                        + "]");
                com.talravo.movie.ext.ticket.impl.TicketApi.reportError(activity.orderPreview, "" + message
                        + "]");

                activity.handleFailure(3, message);
            }
        } else if (what == 2) {
            activity.hideLoading();
            // isOrderExpired only decides which toast text is shown. Both cases record the same
            // failure below.
            if (activity.isOrderExpired()) {
            	com.talravo.movie.util.ToastUtil.show("\u4e3a\u4e86\u60a8\u7684\u89c2\u5f71\u4f53\u9a8c,\u8be5\u573a\u6b21\u5df2\u7ecf\u505c\u6b62\u552e\u7968\uff0c\u8d76\u7d27\u53bb\u9009\u62e9\u5176\u4ed6\u573a\u6b21\u5427!");
            } else {
            	com.talravo.movie.util.ToastUtil.show("\u60a8\u9009\u7684\u5ea7\u4f4d\u5df2\u88ab\u5360,\u8d76\u7d27\u9009\u62e9\u5176\u4ed6\u5ea7\u4f4d\u5427!");
            }
            activity.trackCreateOrderFail("\u4e0b\u5355\u5931\u8d25[\u5ea7\u4f4d\u88ab\u5360]");
            com.talravo.movie.ext.ticket.impl.TicketApi.reportError(activity.orderPreview, "\u4e0b\u5355\u5931\u8d25[\u5ea7\u4f4d\u88ab\u5360]");
        } else {
            activity.hideLoading();
            activity.trackCreateOrderSuccess();
            // Channel typeId 101 sends the string through buildUploadParams as request 32 on the
            // activity's handler. Every other channel calls createOrder directly.
            if (activity.orderPreview.channel.typeId == 101) {
                com.talravo.movie.api.ApiRequest.execute(activity, 32, activity.handler, new Object[]{activity.buildUploadParams((String) obj)});
            } else {
                activity.createOrder((String) obj);
            }
        }
    }
}
