/*
 * Does nothing on plain state changes and acts only when onDownloadProgress reports state 4. It
 * then posts to owner.handler, so loadIcon runs on that handler's thread with the game's productId
 * and md5, and the result is set there.
 */
package com.zenravex.sdk.charge;

import com.zenravex.sdk.download.DownloadListener;
import com.zenravex.sdk.download.DownloadTask;

/**
 * Listener of the detail page's icon download: when the file is complete the header shows it.
 */
class DownloadCallback implements DownloadListener {
	final GameDetailView owner;

	DownloadCallback(GameDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStateChanged(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task, int state) {
		if (state == 4) {
			owner.handler.post(new Runnable() {
				public void run() {
					owner.headerView.setIcon(owner.loadIcon(owner.gameInfo.productId, owner.gameInfo.md5));
				}
			});
		}
	}
}
