/*
 * Keeps only the activity. check asks SdkUtil about the package on every call and caches nothing,
 * so installing the client later is picked up.
 */
package com.zenravex.sdk.alipay;

import android.app.Activity;
import android.os.Handler;

import com.zenravex.sdk.net.SdkUtil;

/**
 * 支付宝支付前检查手机上是否装有支付宝客户端；没有时提示并返回 false，调用方不再下单。
 */
public class AlipayInstalledChecker {
	static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	private Activity activity;

	/**
	 * handler: the callers pass null and read only check()'s answer.
	 */
	public AlipayInstalledChecker(Activity activity, Handler handler) {
		this.activity = activity;
	}

	public boolean check() {
		// When the client is installed, no message is shown.
		if (SdkUtil.isInstalled(activity, ALIPAY_PACKAGE)) {
			return true;
		}
		SdkUtil.showToast(activity, "请先安装支付宝客户端");
		return false;
	}
}
