package com.zenravex.sdk.net;

import android.content.Context;

import com.zenravex.sdk.model.ActionRequest;

final class SessionSaveTask implements Runnable {

	final Context context;
	final ActionRequest user;

	SessionSaveTask(Context context, ActionRequest u) {
		this.context = context;
		this.user = u;
	}

	public void run() {
		ApiClient.getInstance(context).reportUserAction( user );
	}

}
