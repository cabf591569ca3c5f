package com.zenravex.sdk.impl;

import android.view.View;

class FloatingMenuClickListener implements View.OnClickListener{

	 final FloatingMenu owner;
	
	 FloatingMenuClickListener(FloatingMenu owner) {
		this.owner=owner;
	}
	 
	/**
	 * The button and the panel share this listener. Every click is counted, cancels any pending
	 * auto-hide and toggles expansion; expanding schedules a new auto-hide.
	 */
	@Override
	public void onClick(View v) {
		
		owner.clickCount++;
		owner.handler.removeCallbacks(owner.hideTask);
		if (!owner.container.isLocked()) {
			owner.adjustPosition(v.getContext());
			owner.container.setLocked(true);
			owner.handler.postDelayed(owner.hideTask, FloatingMenu.AUTO_HIDE_DELAY);
		} else {
			owner.collapse();
			owner.container.setLocked(false);
		}
	}

}
