/*
 * Fetches the detail of the activity's selected item through ApiClient and sends it as msg.obj,
 * null included, through the activity's handler so the UI side can show it.
 */
package com.zenravex.sdk;

import android.os.Message;

import com.zenravex.sdk.model.ProductInfo;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

final class GameInfoRequester implements Runnable {
	final PersonalcenterActivity activity;

	GameInfoRequester(PersonalcenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.log(PersonalcenterActivity.TAG,"请求单个游戏 -> "+activity.selectedItem.productId);
		ProductInfo gameInfo = ApiClient
				.getInstance(activity).fetchAppInfoDetail(activity.selectedItem);

		Message msg = activity.handler.obtainMessage();
		msg.obj = gameInfo;
		msg.sendToTarget();
	}
}
