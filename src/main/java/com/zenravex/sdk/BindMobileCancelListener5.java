package com.zenravex.sdk;

import android.content.DialogInterface;

/**
 * Re-enables the phone verification page's button when the dialog is cancelled, so the user can
 * retry.
 */
class BindMobileCancelListener5 implements
		android.content.DialogInterface.OnCancelListener {

	final BindMobilePhoneActivity activity;

	BindMobileCancelListener5(BindMobilePhoneActivity activity1) {
		activity = activity1;
	}

	public void onCancel(DialogInterface dialog) {
		if (activity.currentPage != null) {
			activity.phoneVerifyPage.setButtonEnabled(true);
		}
	}

}
