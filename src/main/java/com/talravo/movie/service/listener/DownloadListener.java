/*
 * Callbacks of an update download; onProgress receives whole percents from 0 to 100.
 */
package com.talravo.movie.service.listener;

/**
 * Told about an update download, on the download's own thread.
 */
public interface DownloadListener {

	void onProgress(int percent);

	/** success is false when the download failed or was cancelled. */
	void onFinished(boolean success);
}
