/*
 * Runs on a TaskExecutor thread: fetches the server address text through ApiClient, parses it with
 * ChatServerParams via parseParams, and posts the result, possibly null, as a what 1 message to
 * ConnectHandler.
 */
package com.zenravex.sdk.impl;

import android.os.Message;

import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

class FetchParamsTask implements Runnable {

	final ChatController chat;

	FetchParamsTask(ChatController chat) {
		this.chat = chat;
	}

	@Override
	public void run() {
		final Message message = chat.handler
				.obtainMessage(1);

		final String data = ApiClient.getInstance(chat.activity)
				.fetchAddrInfo();

		Logger.log(ChatController.TAG,data);
		 message.obj = chat.parseParams(data);
		 message.sendToTarget();
	}

}
