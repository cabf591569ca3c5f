/*
 * Keeps the activity it serves and reads that activity's page fields only when the dialog is
 * cancelled, so it acts on the pages that exist at that moment.
 */
package com.zenravex.sdk;

import android.content.DialogInterface;

/**
 * Re-enables the phone verification page's button when the dialog is cancelled, so the user can
 * retry.
 */
class PhoneVerifyCancelListener implements
		android.content.DialogInterface.OnCancelListener {

	final BindMobilePhoneActivity activity;

	PhoneVerifyCancelListener(BindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		if (activity.currentPage != null) {
			activity.phoneVerifyPage.setButtonEnabled(true);
		}
	}

}
