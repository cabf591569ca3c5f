/*
 * Runs one user-action report off the calling thread: SdkUtil.reportAction hands it to the task
 * executor, and run passes the request to the ApiClient singleton.
 */
package com.zenravex.sdk.net;

import android.content.Context;

import com.zenravex.sdk.model.ActionRequest;

final class ActionReportTask implements Runnable {

	final Context context;
	final ActionRequest action;

	ActionReportTask(Context context, ActionRequest action) {
		this.context = context;
		this.action = action;
	}

	public void run() {
		ApiClient.getInstance(context).reportUserAction( action );
	}

}
