/*
 * Sends an action report with actionType 1 as its only set field, using the adapter's context;
 * GameListAdapter runs it after starting a download.
 */
package com.zenravex.sdk.adapter;

import com.zenravex.sdk.model.ActionRequest;
import com.zenravex.sdk.net.SdkUtil;

class ReportClickRunnable implements Runnable {
	final GameListAdapter adapter;

	ReportClickRunnable(GameListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		ActionRequest info = new ActionRequest();
		info.actionType = 1;
		SdkUtil.reportAction(adapter.context, info);
	}
}
