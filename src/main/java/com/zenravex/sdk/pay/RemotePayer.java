/*
 * Runs each Alipay payment on its own new thread and hands the result string to the caller's
 * handler.
 */
package com.zenravex.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenravex.sdk.net.Logger;

/**
 * 把支付宝订单交给支付宝客户端支付。客户端的支付调用会阻塞，所以在后台线程里进行；
 * 结果字符串（resultStatus={…};memo={…};result={…}）作为 msg.obj 发给 handler。
 */
public class RemotePayer {
	private static String TAG = RemotePayer.class.getSimpleName();

	public void pay(final String orderInfo, final Activity activity, final Handler handler) {
		Logger.log(TAG, "支付宝订单---->" + orderInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Logger.log(TAG, "支付宝返回---->" + result);
				// handler must not be null. The message arrives on the handler's looper thread
				// with what left at 0, so the receiver can tell it apart only by the handler it
				// came to.
				Message msg = handler.obtainMessage();
				msg.obj = result;
				msg.sendToTarget();
			}
		}).start();
	}
}
