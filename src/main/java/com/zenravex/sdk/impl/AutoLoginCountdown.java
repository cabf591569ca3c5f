/*
 * Delays a login task behind a countdown. Each tick writes the remaining whole seconds into the
 * cancel dialog, and on finish the task runs through the screen's task runner unless it was
 * already cancelled.
 */
package com.zenravex.sdk.impl;

import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.zenravex.sdk.dialog.CancelDialog;
import com.zenravex.sdk.net.Logger;

class AutoLoginCountdown extends CountDownTimer{

	AsyncTask task;
	private CancelDialog dialog;

	public AutoLoginCountdown(LoginActivityImpl outer, long millisInFuture,
			long countDownInterval,AsyncTask task,CancelDialog dialog) {
		super(millisInFuture, countDownInterval);
		this.outer = outer;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onFinish() {
		// A task already cancelled, for example when the screen is destroyed, is not run.
		if(task != null && !task.isCancelled()){
			outer.taskRunner.execute(task, new Void[0]);
		}
		// From here on, cancelling the dialog cancels the started task, replacing the listener
		// that only stopped the timer.
		dialog.setOnCancelListener(new CountdownCancelListener(this));
		if(dialog != null){
			dialog.setMessage("正在登录...");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(dialog != null){
			// Integer division truncates, so 2999 ms left shows as 2 seconds.
			dialog.messageView.setText("剩下" + millisUntilFinished / 1000 + "秒自动登录游戏");
		}
		Logger.log("AutoCountdown", "------------------------>"+millisUntilFinished/1000);
	}

	final LoginActivityImpl outer;
}
