/*
 * One shared Handler, created when the class loads; whatever is posted to it runs on the main
 * thread in posting order.
 */
package com.digitalcolor.pub.os;

import android.os.Handler;
import android.os.Looper;

/**
 * The game's threads: uiThread runs what it is given on the main looper.
 */
public class AppThreads {

	public static final Handler uiThread = new Handler(Looper.getMainLooper());
}
