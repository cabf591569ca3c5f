/*
 * onClick is empty, so choosing cancel leaves the page's download and its file as they are.
 */
package com.zenravex.sdk.charge;

import android.content.DialogInterface;

/**
 * "取消" of the delete question: nothing to do, the dialog closes itself.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
	final GameDetailView owner;

	CancelDeleteListener(GameDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
