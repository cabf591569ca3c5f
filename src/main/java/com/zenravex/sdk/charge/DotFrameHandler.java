/*
 * Recolours every dot on each message, not just the old and the new one, so a skipped frame never
 * leaves two dots lit.
 */
package com.zenravex.sdk.charge;

import android.os.Handler;
import android.os.Message;

import com.zenravex.sdk.net.ResourceLoader;

/**
 * LoadingDots' frame handler. DotAnimator sends the state 0 to 3 as what: that dot shows the
 * alternative image (dian_03, DotGallery's selected dot), the others the plain one.
 */
class DotFrameHandler extends Handler {

	final LoadingDots owner;

	DotFrameHandler(LoadingDots owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Loaded on the first message and then kept on the owner for later frames.
		if (owner.altDrawable == null) {
			owner.altDrawable = ResourceLoader.getInstance().getDrawable(owner.context, "dian_03.png");
		}
		for (int i = 0; i < owner.dots.length; i++) {
			// A what outside the dots' indexes leaves every dot plain.
			owner.dots[i].setImageDrawable(i == msg.what ? owner.altDrawable : owner.dotDrawable);
		}
	}
}
