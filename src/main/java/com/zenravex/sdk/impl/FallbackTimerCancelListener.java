package com.zenravex.sdk.impl;

import android.content.DialogInterface;
import android.os.CountDownTimer;

/**
 * Used when there is no saved user. Cancelling the dialog stops the countdown before the network
 * check runs.
 */
class FallbackTimerCancelListener implements DialogInterface.OnCancelListener{
	final CountDownTimer timer;
	FallbackTimerCancelListener(CountDownTimer timer) {
		this.timer = timer;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if(timer != null)
			timer.cancel();
	}
}
