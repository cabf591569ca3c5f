/*
 * Opens a fresh ChatConnection on a TaskExecutor thread, trying connect up to three times. It
 * stops early on success, or on an exception, which leaves success false. The outcome is posted as
 * a Boolean in a what 2 message to ConnectHandler. The connection object is stored on the
 * controller before any attempt, so it is replaced even when connecting fails.
 */
package com.zenravex.sdk.impl;

import android.os.Message;

import com.zenravex.sdk.im.ChatConnection;
import com.zenravex.sdk.net.Logger;

class ConnectTask implements Runnable {
	final ChatController chat;

	ConnectTask(ChatController chat) {
		this.chat = chat;
	}

	@Override
	public void run() {
		chat.connecting = true;
		chat.connection = new ChatConnection(chat.activity);
		int count = 0;
		boolean success = false;
		// up to three attempts; an exception aborts the retries
		for (; count < 3;) {
			count++;
			try {
				success = chat.connection.connect(chat.serverParams.host
						.trim(), chat.serverParams.port);
			} catch (Exception e) {
				break;
			}
			if (success) {
				break;
			}
		}
		Message message = chat.handler
				.obtainMessage(2);
		message.obj = success;
		message.sendToTarget();
		Logger.log(ChatController.TAG, "--連接次數----"+count);
	}
}
