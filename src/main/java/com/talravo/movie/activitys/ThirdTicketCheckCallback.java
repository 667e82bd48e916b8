/*
 * Receives a mobile-number lookup for the order preview. A valid number is stored on the order;
 * otherwise the mobile field is shown and marked required.
 */
package com.talravo.movie.activitys;

import android.text.TextUtils;
import android.view.View;

import com.talravo.movie.ext.order.ResultCallback;

class ThirdTicketCheckCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;
	final boolean retry;

	ThirdTicketCheckCallback(ThirdTicketOrderPreviewActivity activity,
                             boolean retry) {
		this.activity = activity;
		this.retry = retry;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		String mobile = (String) data;
		if (!TextUtils.isEmpty(mobile) && ReportActivity.isMobile(mobile)) {
			activity.orderPreview.mobile = mobile;
			activity.hideLoading();
		} else {
			activity.mobileLabelContainer.setVisibility(View.VISIBLE);
			activity.mobileRequired = true;
			activity.hideLoading();
		}
		// Loading is hidden in both branches first. When retry is set, payment is then
		// re-attempted using whichever state was just set.
		if (retry) {
			activity.onPayClick();
		}
	}
}
