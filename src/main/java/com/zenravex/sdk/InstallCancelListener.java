/*
 * Handed to the Tenpay service installer by TenpayPayment; keeps the payer and takes no action on
 * cancel.
 */
package com.zenravex.sdk;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnCancelListener {
	final TenpayPayment payer;

	InstallCancelListener(TenpayPayment payer) {
		this.payer = payer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
