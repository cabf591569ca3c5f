/*
 * Finishes the personal center activity as soon as the dialog this listener is attached to closes.
 */
package com.zenravex.sdk;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnDismissListener {
	final PersonalcenterActivity activity;

	DismissFinishListener(PersonalcenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
