/*
 * Keeps the activity it was built for and reads its currentPage only at cancel time, so the page
 * that is current then is the one re-enabled.
 */
package com.zenravex.sdk;

import android.content.DialogInterface;

/**
 * Re-enables the current page's button when the dialog is cancelled, so the user can retry.
 */
class BindMobileCancelListener implements
		android.content.DialogInterface.OnCancelListener {

	final BindMobilePhoneActivity activity;

	BindMobileCancelListener(BindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		// With no current page there is nothing to re-enable.
		if (activity.currentPage != null) {
			activity.currentPage.setButtonEnabled(true);
		}
	}
}
