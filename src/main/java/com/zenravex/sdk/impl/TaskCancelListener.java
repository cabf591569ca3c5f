/*
 * Cancels the running task when its progress dialog is cancelled, skipping tasks already marked
 * cancelled.
 */
package com.zenravex.sdk.impl;

import android.content.DialogInterface;
import android.os.AsyncTask;

class TaskCancelListener implements DialogInterface.OnCancelListener{
	final AsyncTask task;
	TaskCancelListener(AsyncTask task) {
		this.task = task;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if(!task.isCancelled()){
			task.cancel(true);
		}
	}
}
