/*
 * Process-wide entry point of the SDK. The first getInstance call keeps the application context,
 * starts CmgeAppService and runs SdkInitRunnable on a new thread. Later calls return the same
 * instance until recycle clears it. The other methods show or hide the floating menu and launch
 * the login and payment screens. recycle resets the login state and stops the service, so the next
 * getInstance starts over.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zenravex.sdk.impl.ChargeActivityImpl;
import com.zenravex.sdk.impl.FloatingMenu;
import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.PreferenceUtil;

public class ZenraVexSDKManager {
	private static ZenraVexSDKManager instance = null;
	private static final String CLASS_NAME = ZenraVexSDKManager.class
			.getSimpleName();
	Context mContext;

	private ZenraVexSDKManager(Context context) {
		// The application context is stored, so holding the singleton does not keep the caller's
		// activity alive.
		mContext = context.getApplicationContext();
		Intent cmgeAppService = new Intent(mContext, CmgeAppService.class);
		mContext.startService(cmgeAppService);
		init();
	}
	
	/**
	 * The context argument matters only on the first call, or on the first call after recycle;
	 * otherwise it is ignored.
	 */
	public static ZenraVexSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new ZenraVexSDKManager(context);
		}
		return instance;
	}

	private void init() {
		new Thread(new SdkInitRunnable(this)).start();
	}

	public void recycle() {
 		FloatingMenu.getInstance(mContext).dismiss();
 		// With cmge_isLogin cleared in the "dq" preferences, showFloatView shows nothing until the
 		// flag is set again.
 		PreferenceUtil.putBoolean(mContext, "dq",
				"cmge_isLogin", false);
		CmgeAppService.loggedIn = false;
		Intent cmgeAppService = new Intent(mContext, CmgeAppService.class);
		mContext.stopService(cmgeAppService);
		Logger.log(CLASS_NAME, "退出后---》");
		instance = null;
	}

	public void removeFloatView() {
		FloatingMenu.getInstance(mContext).setVisibility(View.GONE);
	}

	public void showFloatView(Activity activity, int marginTop, int marginLeft) {
		// The menu is shown only when an account is loaded and the saved login flag is true.
		if (CmgeAppService.account != null
				&& PreferenceUtil.getBoolean(activity,
						"dq",
						"cmge_isLogin")) {
			FloatingMenu.getInstance(activity).show(activity, marginTop,
					marginLeft);
		}
	}

	public void showLoginView(Handler handler, int what) {
		// initAccount runs before the login screen starts.
		CmgeAppService.initAccount(mContext);
		LoginActivityImpl.startLoginActivity(mContext, handler, what);
	}

	public void showPaymentView(int productid, int serversn, String username,
			String devOrder, int amount, int channel, Handler handler,
			int paySuccessState, String cbUrl) {
		// The charge screen opens only when devOrder is null, empty or at most 255 characters
		// long. A longer id does nothing.
		if (TextUtils.isEmpty(devOrder) || devOrder.length() <= 255) {
			if (amount > 9999) {
				amount = 50;
			}
			// productid and serversn are passed to the charge screen as strings.
			ChargeActivityImpl.startChargeActivity(mContext, productid + "",
					serversn + "", username, devOrder, amount, channel, handler,
					paySuccessState, cbUrl);
		}
	}
}
