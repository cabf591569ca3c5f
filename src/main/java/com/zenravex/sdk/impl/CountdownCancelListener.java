/*
 * Cancels the login task after the auto-login countdown has handed it off; AutoLoginCountdown
 * installs this listener on the dialog in onFinish.
 */
package com.zenravex.sdk.impl;

import android.content.DialogInterface;

class CountdownCancelListener implements DialogInterface.OnCancelListener{

	final AutoLoginCountdown countdown;

	CountdownCancelListener(AutoLoginCountdown countdownTimer) {
		this.countdown = countdownTimer;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(countdown.task != null && !countdown.task.isCancelled()){
			countdown.task.cancel(true);
		}
	}

}
