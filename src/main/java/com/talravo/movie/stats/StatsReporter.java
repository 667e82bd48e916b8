/*
 * Records update-download analytics events through the application context, so callers need not
 * pass a Context.
 */
package com.talravo.movie.stats;

import com.talravo.movie.MyApplication;
import com.tendcloud.tenddata.TCAgent;

/**
 * Analytics events of the update download.
 */
public class StatsReporter {

	public void reportDownloadCancel() {
		TCAgent.onEvent(MyApplication.appContext, "cancelDownload");
	}
}
