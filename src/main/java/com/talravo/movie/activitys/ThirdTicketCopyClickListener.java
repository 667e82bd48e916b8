/*
 * Dialog button handler that opens the given pay URL through the activity, then dismisses the
 * dialog it was built with.
 */
package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.view.View;

class ThirdTicketCopyClickListener implements View.OnClickListener {
	final ThirdTicketOrderPreviewActivity activity;
	final String url;
	final AlertDialog dialog;

	ThirdTicketCopyClickListener(ThirdTicketOrderPreviewActivity activity,
                                 String url, AlertDialog dialog) {
		this.activity = activity;
		this.url = url;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.openPayUrl(url);
		// The dialog is dismissed only after openPayUrl returns.
		dialog.dismiss();
	}
}
