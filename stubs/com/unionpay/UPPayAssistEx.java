/*
 * Stand-in for UnionPay's payment plugin entry (outside billing code): startPayByJAR opens the
 * plugin's PayActivity for a result (request code 10) with the order's serial number (tn); the
 * plugin answers through the caller's onActivityResult with the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	/** Returns 0 when the plugin was started, -1 when there is no serial number to pay. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		if (tn == null || tn.length() == 0) {
			return -1;
		}
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvider", sysProvider);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
