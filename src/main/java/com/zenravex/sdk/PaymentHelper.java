/*
 * Starts a remote payment for an order and gathers its outcome. The constructor copies the payment
 * id and order id into a new PayRequest, which the result handler later fills in. startPayment
 * checks the network, then passes the channel's result string, the activity and resultHandler to
 * RemotePayer. The reply arrives as a message on PaymentResultHandler.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.zenravex.sdk.pay.NetworkChecker;
import com.zenravex.sdk.pay.RemotePayer;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.ChargeResult;
import com.zenravex.sdk.model.PayRequest;

public class PaymentHelper {
	static String TAG = PaymentHelper.class.getSimpleName();
	Activity activity;
	PaymentCallbackInfo callbackInfo;
	public ChargeData paymentInfo;
	public ChargeResult channelInfo;
	PayRequest payState;

	/**
	 * The handler is built with this helper so it can write the status into payState and
	 * callbackInfo.
	 */
	private Handler resultHandler = new PaymentResultHandler(this);

	public PaymentHelper(Activity activity,
			PaymentCallbackInfo callbackInfo, ChargeData paymentInfo,
			ChargeResult channelInfo) {
		this.activity = activity;
		this.callbackInfo = callbackInfo;
		this.paymentInfo = paymentInfo;
		this.channelInfo = channelInfo;
		// paymentInfo and channelInfo must be non-null, because their fields are read here.
		payState = new PayRequest();
		payState.paymentId = this.paymentInfo.paymentId;
		payState.orderId = this.channelInfo.orderId;
	}

	public void startPayment() {
		NetworkChecker checker = new NetworkChecker(activity, null);
		// When the check fails, nothing is started from this method.
		if (checker.check()) {
			try {
				RemotePayer rpCall = new RemotePayer();
				rpCall.pay(channelInfo.resultStr, activity,resultHandler);
			} catch (Exception e) {
				Toast.makeText(activity, "fail to call remote server",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
}
