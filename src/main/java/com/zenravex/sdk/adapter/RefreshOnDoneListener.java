/*
 * Used for icon downloads: the list is redrawn only when a progress callback reports result 4;
 * other values and state changes are ignored.
 */
package com.zenravex.sdk.adapter;

import com.zenravex.sdk.download.DownloadListener;
import com.zenravex.sdk.download.DownloadTask;

class RefreshOnDoneListener implements DownloadListener {
	final GameListAdapter adapter;

	RefreshOnDoneListener(GameListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDownloadStateChanged(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task, int result) {
		if (result == 4) {
			adapter.handler.sendEmptyMessage(0);
		}
	}
}
