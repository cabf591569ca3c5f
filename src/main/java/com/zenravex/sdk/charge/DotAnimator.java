package com.zenravex.sdk.charge;

import android.view.View;

/*
 * This thread based on the visibility of the dot to draw frame
 */
class DotAnimator extends Thread {
	final LoadingDots owner;

	DotAnimator(final LoadingDots owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The state cycles 0, 1, 2, 3, 0, one step every 500 ms, so a full pass takes 2 seconds.
		int state = 0;

		/*
		 * Run until stopped or no longer visible
		 */
		while (!owner.stopped &&
				owner.getVisibility() == View.VISIBLE) {
			/*
			 * Send the animation state to frame handler
			 */
			owner.frameHandler.sendEmptyMessage(state);
			/*
			 * Cycle through the states 0 to 3
			 */
			if (state == 3) {
				state = 0;
			} else {
				state ++;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
