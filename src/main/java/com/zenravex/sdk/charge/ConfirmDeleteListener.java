/*
 * Reads owner.currentTask when the button is clicked, so it acts on whatever task the page holds
 * at that moment.
 */
package com.zenravex.sdk.charge;

import android.content.DialogInterface;

/**
 * "确定" of the delete question: the page's download is stopped and its file removed; the task's
 * state change redraws the page.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final GameDetailView owner;

	ConfirmDeleteListener(GameDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When there is no task there is nothing to delete, and the click does nothing.
		if (owner.currentTask != null) {
			owner.currentTask.delete();
		}
	}
}
