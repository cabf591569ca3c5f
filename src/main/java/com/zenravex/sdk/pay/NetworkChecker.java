/*
 * Guards a payment by checking connectivity; the caller must not go on when check() returns false.
 */
package com.zenravex.sdk.pay;

import android.app.Activity;
import android.os.Handler;

import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.NetworkUtil;

/**
 * 支付前检查网络；没有网络时提示并返回 false，调用方不再支付。
 */
public class NetworkChecker {
	private Activity activity;

	/**
	 * handler: the callers pass null and read only check()'s answer.
	 */
	public NetworkChecker(Activity activity, Handler handler) {
		this.activity = activity;
	}

	public boolean check() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			return true;
		}
		// The toast is the only sign of failure, and nothing is retried.
		SdkUtil.showToast(activity, "网络连接失败，请检查网络设置");
		return false;
	}
}
