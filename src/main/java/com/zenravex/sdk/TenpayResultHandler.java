/*
 * Handles the Tenpay result: it URL-decodes the returned string, parses it as JSON, shows a
 * success or failure dialog and updates the payer's paymentInfo. Whatever the outcome, it then
 * builds a PayRequest with the payer's paymentId and orderId and the decoded text, and starts a
 * RechargeQueryThread to send it to the server.
 */
package com.zenravex.sdk;

import android.os.Handler;
import android.os.Message;

import com.zenravex.sdk.dialog.ConfirmDialog;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.net.Logger;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class TenpayResultHandler extends Handler {
	final TenpayPayment payer;

	TenpayResultHandler(TenpayPayment payer) {
		this.payer = payer;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 100:// 财付通支付结果
			PayRequest info = new PayRequest();

			String strRet = (String) msg.obj;// 支付后的返回信息
			Logger.log(TenpayPayment.TAG, "strRet" + strRet);
			// The decoded text, not the raw one, is what gets parsed and later stored as
			// resultStr.
			strRet = URLDecoder.decode(strRet);
			Logger.log(TenpayPayment.TAG, "strRet -- > " + strRet);

			String statusCode = null;
			String result = null;
			String infoText = null;
			try {
				JSONObject objRet = new JSONObject(strRet);
				if (objRet != null) {
					statusCode = (objRet.isNull("statusCode")) ? null : objRet
							.getString("statusCode");
					infoText = (objRet.isNull("info")) ? null : objRet
							.getString("info");
					result = (objRet.isNull("result")) ? null : objRet
							.getString("result");
					// Only the string "0" counts as success; a missing statusCode or any other
					// value such as "1" takes the failure branch.
					if (statusCode != null && "0".equals(statusCode)) {// 支付成功
						new ConfirmDialog(payer.activity, "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！").show();
						
						info.status = 1;
						payer.paymentInfo.statusCode = 1;
						payer.paymentInfo.desc = "有充值行为";
					} else {// 支付失败
						new ConfirmDialog(payer.activity, "充值失败，请重新充值，如有疑问，请联系客服，祝您游戏愉快！").show();
						info.status = 0;
						payer.paymentInfo.statusCode = 0;
						payer.paymentInfo.desc = "没有有充值行为";
					}
				}
			} catch (JSONException e) {
				// On a parse error no dialog is shown and paymentInfo is left untouched, yet the
				// report below is still sent with whatever status PayRequest holds.
				e.printStackTrace();
			}
			String debugMsg = "statusCode = " + statusCode + ", info = " + infoText
					+ ", result = " + result;
			Logger.log(TenpayPayment.TAG, "tenpay result -- > " + debugMsg);
			info.paymentId = payer.paymentId;
			info.orderId = payer.orderId;
			info.resultStr = strRet;

			RechargeQueryThread thread = new RechargeQueryThread(payer.activity, info);
			thread.start();
			break;
		}
	};
}
