package com.zenravex.sdk.charge;

import android.os.Handler;
import android.os.Message;

/**
 * LoadingDots' frame handler. DotAnimator sends the state 0 to 3 as what: that dot is shown in
 * full and the others dimmed. No highlight image is named anywhere, so alpha marks the dot.
 */
class DotFrameHandler extends Handler {

	final LoadingDots owner;

	DotFrameHandler(LoadingDots owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		for (int i = 0; i < owner.dots.length; i++) {
			owner.dots[i].setImageAlpha(i == msg.what ? 255 : 80);
		}
	}
}
