/*
 * Reads the payment reply string, shows the user a confirmation dialog, and records a status of 0
 * or 1 on both the payment state and the callback info. It then starts a recharge query thread
 * with that state in every case.
 */
package com.zenravex.sdk;

import android.os.Handler;
import android.os.Message;

import com.zenravex.sdk.dialog.ConfirmDialog;
import com.zenravex.sdk.net.Logger;

class PaymentResultHandler extends Handler {
	final PaymentHelper owner;

	PaymentResultHandler(PaymentHelper paymentHelper) {
		owner = paymentHelper;
	}

	public void handleMessage(Message msg) {
		Logger.log(PaymentHelper.TAG, "支付宝------>" + msg.obj.toString());
		owner.payState.resultStr = (String) msg.obj;

		try {

			// The status is the text between "resultStatus={" and "};memo=". For example,
			// "resultStatus={9000};memo=..." yields "9000"; the start offset adds the marker's
			// length, brace included.
			int statusStart = owner.payState.resultStr
					.indexOf("resultStatus=") + "resultStatus={".length();
			int statusEnd = owner.payState.resultStr.indexOf("};memo=");
			String tradeStatus = owner.payState.resultStr.substring(
					statusStart, statusEnd);
			Logger.log(PaymentHelper.TAG, "tradeStatus---->" + tradeStatus);
			// Only the exact string 9000 takes the success branch. Any other value, empty
			// included, sets status 0.
			if ("".equals(tradeStatus) || !"9000".equals(tradeStatus)) {
				ConfirmDialog dlg = new ConfirmDialog(
						owner.activity,
						"充值失败，请重新充值，如有疑问，请联系客服，祝您游戏愉快！");
				dlg.show();
				owner.payState.status = 0;

				owner.callbackInfo.statusCode = 0;
				owner.callbackInfo.desc = "没有有充值行为";
			} else {
				ConfirmDialog dlg = new ConfirmDialog(
						owner.activity,
						"充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！");
				dlg.show();
				owner.payState.status = 1;
				owner.callbackInfo.statusCode = 1;
				owner.callbackInfo.desc = "有充值行为";
			}
		} catch (Exception e) {
		}
		// This runs even when parsing threw, so the query thread still receives resultStr with
		// whatever status payState already held.
		new RechargeQueryThread(owner.activity, owner.payState).start();
	}
};
