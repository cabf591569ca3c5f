/*
 * Runs each task on AsyncTask's shared thread pool, so tasks started here may run at the same time
 * rather than one after another.
 */
package com.zenravex.sdk.async.runner;

import android.os.AsyncTask;

/**
 * Starts an AsyncTask with the caller's params array as it is.
 */
public class TaskRunner {

	public void execute(AsyncTask task, Object... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
