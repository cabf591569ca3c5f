/*
 * Moves download notices onto the main thread. Messages with what 1 or 2 make the owning detail
 * view redraw its action state, and any other value is ignored.
 */
package com.zenravex.sdk.charge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The detail page's download messages: 1 progress, 2 state changed, each with the task. Both
 * redraw the action bar, which also sets the download bar from the task's progress.
 */
class MainHandler extends Handler {
	final GameDetailView owner;

	MainHandler(GameDetailView owner) {
		// The main looper makes refreshActionState run on the UI thread, whichever thread sent the
		// message.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 || msg.what == 2) {
			owner.refreshActionState();
		}
	}
}
