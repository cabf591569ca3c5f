/*
 * Runs on its own thread after a card payment. It asks the payment service for the order's result
 * using orderInfo.resultStr, then sends the outcome to the charge activity's chargeHandler as a
 * Message, with callbackInfo as obj and arg1 set to 1 for success or 2 for failure. Only after
 * that message is sent does it start a RechargeQueryThread that uploads the PayRequest record
 * built in the constructor and filled in run.
 */
package com.zenravex.sdk.impl;

import android.os.Message;

import com.zenravex.sdk.PaymentCallbackInfo;
import com.zenravex.sdk.RechargeQueryThread;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.ChargeResult;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

import java.util.List;

/**
 * 卡类支付结果查询线程：查询易宝返回结果，通知主界面处理支付结果，并上传充值记录
 *
 */
class CardPaymentThread extends Thread {

	final ChargeActivityImpl activity;
	PaymentCallbackInfo callbackInfo;
	ChargeResult orderInfo;

	/**
	 * Record for the upload; the constructor sets paymentId and orderId, and run sets resultStr
	 * and status (1 paid, 0 not).
	 */
	PayRequest payResult;

	public CardPaymentThread(ChargeActivityImpl activity,
			PaymentCallbackInfo info, ChargeData request,
			ChargeResult orderInfo) {
		this.activity = activity;
		this.callbackInfo = info;
		this.orderInfo = orderInfo;

		payResult = new PayRequest();
		payResult.paymentId = request.paymentId;
		payResult.orderId = orderInfo.orderId;
	}

	@Override
	public void run() {
		// The reply comes back as a list of strings and can be null or empty, which the branches
		// below treat as failure.
		List<String> result = ApiClient.getInstance(activity.activity).fetchYeepayList(orderInfo.resultStr);
		Message msg = activity.chargeHandler.obtainMessage();
		msg.obj = callbackInfo;
		if (result != null && result.size() > 0) {
			Logger.log(ChargeActivityImpl.TAG, "易宝充值----->" + result.toString());
			payResult.resultStr = result.toString();
			// A List's toString joins items as "[a, b]", so the code is read as the text between
			// "r1_Code=" and the next comma; for "[r1_Code=1, x=2]" it is "1".
			String code = SdkUtil.extractValue(result.toString(), "r1_Code=", ",");
			if ("1".equals(code)) {
				msg.arg1 = 1;
				payResult.status = 1;
			}else{
				msg.arg1 = 2;
				payResult.status = 0;
			}
		} else {
			msg.arg1 = 2;
			payResult.status = 0;
		}
		msg.sendToTarget();
		Logger.log(ChargeActivityImpl.TAG,
				"卡类支付后卡类返回给后台的数据--->" + payResult.toString());
		// Started after sendToTarget, so the screen is notified whatever the upload does.
		new RechargeQueryThread(activity.activity, payResult).start();
	}
}
