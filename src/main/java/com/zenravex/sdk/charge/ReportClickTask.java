/*
 * Sends one action report with action type 1 through SdkUtil, using the detail view's context.
 * Meant to run off the UI thread.
 */
package com.zenravex.sdk.charge;

import com.zenravex.sdk.model.ActionRequest;
import com.zenravex.sdk.net.SdkUtil;

/**
 * Runs on TaskExecutor after the detail page starts a download: reports the download click, like
 * the list's ReportClickRunnable.
 */
class ReportClickTask implements Runnable {
	final GameDetailView owner;

	ReportClickTask(GameDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ActionRequest info = new ActionRequest();
		// Only actionType is filled in; every other field of the request keeps its default.
		info.actionType = 1;
		SdkUtil.reportAction(owner.context, info);
	}
}
