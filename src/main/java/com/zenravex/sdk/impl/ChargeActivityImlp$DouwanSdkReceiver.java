package com.zenravex.sdk.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenravex.sdk.dialog.ConfirmDialog;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.net.Logger;

public class ChargeActivityImlp$DouwanSdkReceiver
		extends BroadcastReceiver {
	final ChargeActivityImlp activity;

	public ChargeActivityImlp$DouwanSdkReceiver(ChargeActivityImlp activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.log(ChargeActivityImlp.TAG, "receiver action -> " + action);

		if ("action.send.sms".equals(action)) {
			String message;

			int resultCode = getResultCode();

			// 支付回调
			activity.callbackResult = new PayRequest();
			activity.callbackResult.paymentId = activity.chargeData.paymentId;
			activity.callbackResult.orderId = activity.serverResponse.serverOrder;

			if (resultCode == Activity.RESULT_OK) {
				activity.callbackResult.status = 1;
				activity.callbackResult.message = activity.serverResponse.message;
				message = "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！";
				activity.callbackInfo.statusCode = 1;
				activity.callbackInfo.desc = "有充值行为";
				Toast.makeText(activity.activity, "短信充值成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 失败或取消时为0
				activity.callbackResult.status = 0;
				activity.callbackResult.message = activity.serverResponse.message;
				message = "充值失败，请重新充值，如有疑问，请联系客服，祝您游戏愉快！";
				activity.callbackInfo.statusCode = 0;
				activity.callbackInfo.desc = "没有充值行为";
				Toast.makeText(activity.activity, "短信充值失败", Toast.LENGTH_SHORT)
						.show();
			}

			// 短信充值后要返回并发送一个Result给服务器
			activity.dismissProgress();
			activity.timer.cancel();
			// 通知客户端充值结果
			activity.callbackInfo.money = String.valueOf(activity.chargeData.money);
			ConfirmDialog confirmDialog = new ConfirmDialog(activity.activity,
					message);
			confirmDialog.show();

			// 同步数据
			activity.submitResult(activity.callbackResult, activity.chargeData);
		}
	}
}
