/*
 * Each call returns a new TaskRunner, which holds no state.
 */
package com.zenravex.sdk.async.runner;

public class TaskRunnerFactory {

	public TaskRunner create() {
		return new TaskRunner();
	}
}
