/*
 * Stand-in for UnionPay's payment plugin screen (outside billing code). It answers its caller at
 * once with the result extra "pay_result": "fail" without a serial number (tn), otherwise "cancel"
 * (the payer left), unless a test's own call to approveNextPayment() lets the next order through
 * as "success". No payment is made here.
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
		String tn = getIntent().getStringExtra("tn");
		String result;
		if (tn == null || tn.length() == 0) {
			result = "fail";
		} else if (takeApproval()) {
			result = "success";
		} else {
			result = "cancel";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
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
