/*
 * Redraws the whole game list on any message, whatever its what value.
 */
package com.zenravex.sdk.adapter;

import android.os.Handler;
import android.os.Message;

class GameListHandler extends Handler {
	final GameListAdapter adapter;

	GameListHandler(GameListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.notifyDataSetChanged();
	}
}
