/*
 * Turns a card payment's outcome, delivered as a Message, into a dialog for the user and a status
 * in the shared PaymentCallbackInfo. arg1 1 marks the info as paid with statusCode 1, arg1 2 marks
 * it unpaid with statusCode 0, and any other arg1 only closes the progress dialog.
 */
package com.zenravex.sdk.impl;

import android.os.Handler;
import android.os.Message;

import com.zenravex.sdk.PaymentCallbackInfo;
import com.zenravex.sdk.dialog.ConfirmDialog;

/**
 * Runs on its Looper's thread. msg.obj must be a non-null PaymentCallbackInfo, because cases 1 and
 * 2 write to it.
 */
class CardPaymentResultHandler extends Handler {

	final ChargeActivityImpl chargeActivity;

	CardPaymentResultHandler(ChargeActivityImpl chargeActivity) {
		this.chargeActivity = chargeActivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// This runs for every arg1, including values that have no case below.
		chargeActivity.dismissProgress();// 支付完成 后dismiss掉弹出的对话框
		PaymentCallbackInfo info = (PaymentCallbackInfo) msg.obj;
		switch (msg.arg1) {
		case 1:
			// 完成交易
			new ConfirmDialog(chargeActivity.activity, "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！")
					.show();
			info.statusCode = 1;
			info.desc = "有充值行为";
			break;

		case 2:
			new ConfirmDialog(chargeActivity.activity, "充值失败，请重新充值，如有疑问，请联系客服，祝您游戏愉快！")
					.show();
			info.statusCode = 0;
			info.desc = "没有充值行为";
			break;

		}
	}

}
