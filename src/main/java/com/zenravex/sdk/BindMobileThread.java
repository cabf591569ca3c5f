/*
 * Runs one bind-phone API request off the main thread and hands the raw reply string to the
 * activity's handler, tagged with the request code the caller chose; BindMobileHandler switches on
 * that code.
 */
package com.zenravex.sdk;

import android.os.Message;

import com.zenravex.sdk.model.BindCheckData;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

class BindMobileThread extends Thread {

	public BindMobileThread(BindMobilePhoneActivity activity,
			BindCheckData params, int type, int what) {
		this.activity = activity;
		this.params = params;
		this.type = type;
		messageWhat = what;
	}

	public void run() {
		String s = ApiClient.getInstance(activity).postRequest(type,
				params);
		Logger.log(BindMobilePhoneActivity.TAG, "BindMobileThread json -> " + s);
		// obtainMessage places the reply string in msg.obj, which the handler casts back to
		// String.
		Message msg = activity.handler
				.obtainMessage(messageWhat, s);
		msg.sendToTarget();
	}

	final BindMobilePhoneActivity activity;
	private BindCheckData params;
	private int type;
	private int messageWhat;
}
