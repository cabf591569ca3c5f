/*
 * Reports the client as online through ApiClient with the manager's context, ignoring any result.
 */
package com.zenravex.sdk;

import com.zenravex.sdk.net.ApiClient;

 final class SdkInitRunnable implements Runnable {
	final ZenraVexSDKManager manager;

	SdkInitRunnable(ZenraVexSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ApiClient.getInstance(manager.mContext).reportOnline();
	}
}
