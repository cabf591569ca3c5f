/*
 * Posted by the click listener after AUTO_HIDE_DELAY; it collapses the panel and clears the lock,
 * so the next click expands it again.
 */
package com.zenravex.sdk.impl;

class FloatingMenuAutoHideTask implements Runnable{
	 
	final FloatingMenu owner;
	
	FloatingMenuAutoHideTask(FloatingMenu owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.collapse();
		owner.container. setLocked(false);
	}

}
