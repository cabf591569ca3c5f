/*
 * Stand-in for UnionPay's payment plugin entry (outside billing code): startPayByJAR opens the
 * plugin's PayActivity for a result (request code 10) with the order's serial number (tn); the
 * plugin answers through the caller's onActivityResult with the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		// spId, sysProvider and mode are ignored here; only tn is passed on to the plugin screen.
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		activity.startActivityForResult(intent, 10);
	}
}
