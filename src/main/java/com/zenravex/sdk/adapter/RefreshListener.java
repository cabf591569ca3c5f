/*
 * Redraws the game list on every download progress callback by posting to the adapter's handler;
 * state changes are ignored.
 */
package com.zenravex.sdk.adapter;

import com.zenravex.sdk.download.DownloadListener;
import com.zenravex.sdk.download.DownloadTask;

class RefreshListener implements DownloadListener {
	final GameListAdapter adapter;

	RefreshListener(GameListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDownloadStateChanged(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task, int result) {
		adapter.handler.sendEmptyMessage(0);
	}
}
