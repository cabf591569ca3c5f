/*
 * Starts a Tenpay payment for an order already created on the server: startPay takes the token and
 * partner id from the ChargeResult, checks the token, and passes both to the Tenpay service
 * helper, or installs that service first when the check on it fails. The outcome returns as
 * message 100 to TenpayResultHandler, which reads activity, paymentInfo, paymentId and orderId
 * from this object.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.tenpay.android.service.TenpayServiceHelper;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.ChargeResult;
import com.zenravex.sdk.net.Logger;

import java.util.HashMap;

// 财付通支付
public class TenpayPayment {
	Activity activity;
	int paymentId;
	String orderId;
	PaymentCallbackInfo paymentInfo;
	static String TAG = TenpayPayment.class.getSimpleName();
	private String tokenId;
	private String bargainorId;

	protected Handler handler = new TenpayResultHandler(this);

	private ChargeResult chargeResult;

	public TenpayPayment(Activity context, PaymentCallbackInfo info,
			ChargeData payment, ChargeResult chargeResult) {
		this.activity = context;
		this.paymentId = payment.paymentId;
		this.paymentInfo = info;
		this.chargeResult = chargeResult;
	}

	public void startPay() {
		// orderId is only filled here, so startPay must run before the result message arrives,
		// since the handler copies orderId into the report.
		orderId = chargeResult.orderId;
			tokenId = this.chargeResult.resultStr;
			bargainorId = this.chargeResult.partnerId;
			Logger.log(TAG, "mTokenId-->" + tokenId);
			Logger.log(TAG, "mBargainorId-->" + bargainorId);
			
			// A missing token or one shorter than 32 characters stops with a toast before any
			// helper is created.
			if( tokenId == null || tokenId.length() < 32)
			{
				Toast.makeText(activity,
						"订单号为空或位数不对，请检查输入的订单号！",
						Toast.LENGTH_SHORT).show();
				return  ;
			}

			TenpayServiceHelper mHelper = new TenpayServiceHelper(activity);
			mHelper.setLogEnabled(false);
			// 通过版本号判断是否安全支付控件是否已经安装，如果未安装或者安全控件版本过低，则需要重新安装安全支付控件
			if (!mHelper
					.isTenpayServiceInstalled(9)) {
				mHelper.installTenpayService(new InstallCancelListener(this),
						"/sdcard/test");
			} else {
				// 将token_id与bargainor_id提交给财付通SDK进行支付
				HashMap<String, String> payParamMap = new HashMap<String, String>();
				payParamMap.put("token_id", tokenId);
				payParamMap.put("bargainor_id", bargainorId);
				payParamMap.put("caller", "com.example.game");

				Logger.log(TAG, "mHandler = " + handler);
				Logger.log(TAG, "MSG_PAY_RESULT = 100");
				// The 100 here becomes msg.what for the result, and TenpayResultHandler only
				// handles case 100, so both must change together.
				boolean flag = mHelper.pay(payParamMap, handler,
						100);
				Logger.log(TAG, "flag = " + flag);
			}
	}
}
