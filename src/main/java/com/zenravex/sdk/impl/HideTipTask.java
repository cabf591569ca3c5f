/*
 * Hides the first-use notice layout; onCreate posts it to run 10 seconds after the notice appears.
 */
package com.zenravex.sdk.impl;

import android.view.View;

class HideTipTask implements Runnable {
	final ChatController chat;

	HideTipTask(ChatController chat) {
		this.chat = chat;
	}

	@Override
	public void run() {
		chat.chatView.noticeLayout.setVisibility(View.GONE);
	}
}
