/*
 * Receives change notices from a DownloadTask, each call passing the task itself.
 */
package com.zenravex.sdk.download;

/**
 * Told about a DownloadTask. Calls may come from the download thread, so an implementer only
 * posts to a Handler. onDownloadProgress carries the task's state (4 when the file is complete).
 */
public interface DownloadListener {
	void onDownloadStateChanged(DownloadTask task);

	void onDownloadProgress(DownloadTask task, int state);
}
