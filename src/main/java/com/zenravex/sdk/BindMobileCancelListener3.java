package com.zenravex.sdk;

import android.content.DialogInterface;

/**
 * Re-enables the current page's button when the dialog is cancelled, so the user can retry.
 */
class BindMobileCancelListener3 implements
		android.content.DialogInterface.OnCancelListener {

	final BindMobilePhoneActivity activity;

	BindMobileCancelListener3(BindMobilePhoneActivity activity1) {
		activity = activity1;
	}

	public void onCancel(DialogInterface dialog) {
		if (activity.currentPage != null) {
			activity.currentPage.setButtonEnabled(true);
		}
	}

}
