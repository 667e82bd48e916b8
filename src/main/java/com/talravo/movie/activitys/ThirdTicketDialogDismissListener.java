/*
 * Dialog button handler that just dismisses the AlertDialog it was created with.
 */
package com.talravo.movie.activitys;

import android.app.AlertDialog;
import android.view.View;

class ThirdTicketDialogDismissListener implements View.OnClickListener {
	final ThirdTicketOrderPreviewActivity activity;
	final AlertDialog dialog;

	ThirdTicketDialogDismissListener(ThirdTicketOrderPreviewActivity activity,
                                     AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
