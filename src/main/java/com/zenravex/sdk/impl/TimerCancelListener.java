/*
 * Stops a countdown when its dialog is cancelled, so the login task waiting behind it never
 * starts.
 */
package com.zenravex.sdk.impl;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class TimerCancelListener implements DialogInterface.OnCancelListener{
	final CountDownTimer timer;
	TimerCancelListener(CountDownTimer timer) {
		this.timer = timer;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if(timer != null)
			timer.cancel();
	}
}
