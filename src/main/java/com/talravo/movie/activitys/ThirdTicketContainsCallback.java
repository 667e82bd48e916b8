/*
 * On result code 1, stores "1" or "0" through TicketPrefs with argument 3 for the activity's
 * phone. In the first case it also sends API request 129's sibling, request 141, with
 * buildSeatParams(2, null).
 */
package com.talravo.movie.activitys;

import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.ext.order.ResultCallback;
import com.talravo.movie.ext.ticket.impl.TicketPrefs;

class ThirdTicketContainsCallback implements ResultCallback {
	final ThirdTicketOrderPreviewActivity activity;

	ThirdTicketContainsCallback(ThirdTicketOrderPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data) {
		// Any other result code changes nothing.
		if (resultCode == 1) {
			if (((String) data).contains("")) {
				TicketPrefs.putPrefixedValue("1", 3, activity.phone);
				ApiRequest.execute(activity, 141,
						activity.handler, new Object[] {activity.buildSeatParams(2, null)});
			} else {
				TicketPrefs.putPrefixedValue("0", 3, activity.phone);
			}
		}
	}

}
