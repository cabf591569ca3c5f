/*
 * Stand-in for the Alipay client's pay entry (the outside billing code RemotePayer hands an Alipay
 * order string to; it blocks until the payment ends and answers "resultStatus={N};memo={…};result={…}",
 * 9000 = paid). No payment is made here: an order without its trade number or amount is refused
 * (4001) and every other order ends unpaid (6001, the payer left the cashier), unless a test's own
 * call to approveNextPayment() lets the next order through as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean approveNext = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once and ignores the activity, whereas Alipay's pay blocks while its cashier
	 * screen runs over that activity.
	 */
	public String pay(String orderInfo) {
		if (orderInfo == null || !orderInfo.contains("out_trade_no=") || !orderInfo.contains("total_fee=")) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		if (takeApproval()) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** Test hook: the next order is answered as paid. */
	public static synchronized void approveNextPayment() {
		approveNext = true;
	}

	private static synchronized boolean takeApproval() {
		boolean paid = approveNext;
		approveNext = false;
		return paid;
	}
}
