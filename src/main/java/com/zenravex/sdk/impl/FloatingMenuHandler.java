package com.zenravex.sdk.impl;

import android.os.Handler;
import android.os.Message;

/**
 * 不处理任何消息
 *
 */
class FloatingMenuHandler extends Handler{
	
	/**
	 * Posts and cancels hideTask. It is bound to the creating thread's Looper.
	 */
	final FloatingMenu owner;
	
	FloatingMenuHandler(FloatingMenu owner) {
		this.owner=owner;
	}
	
	@Override
	 public void handleMessage(Message msg) {
		 
	 }
}
