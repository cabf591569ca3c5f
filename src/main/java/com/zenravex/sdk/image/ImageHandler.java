/*
 * Subclasses handle load messages on the main thread, because the constructor binds every instance
 * to the main Looper whichever thread creates it.
 */
package com.zenravex.sdk.image;

import android.os.Handler;
import android.os.Looper;

/**
 * Registered with ImageLoader. Each finished load arrives as a message with arg1 = the app id and
 * arg2 = the position; targetId is the app id the handler shows.
 */
public abstract class ImageHandler extends Handler {
	public int targetId;

	public ImageHandler() {
		super(Looper.getMainLooper());
	}
}
