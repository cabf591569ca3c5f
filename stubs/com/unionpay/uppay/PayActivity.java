/*
 * Stand-in for UnionPay's payment plugin screen (outside billing code). It answers its caller at
 * once with the result extra "pay_result": "cancel" (the payer left), unless a test's own call to
 * approveNextPayment() lets the next order through as "success". No payment is made here.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static boolean approveNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Answers and finishes inside onCreate, showing nothing, whereas UnionPay's screen waits
		// for the payer.
		Intent data = new Intent();
		data.putExtra("pay_result", takeApproval() ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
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
