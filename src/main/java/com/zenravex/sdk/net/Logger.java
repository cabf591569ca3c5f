/*
 * Gates all SDK debug output on the static debug flag. Every overload checks the flag before
 * calling Log.d, and String.valueOf lets a null message print as "null".
 */
package com.zenravex.sdk.net;

import android.util.Log;

/**
 * Debug log of the SDK. Nothing is logged unless debug is set (tests may set it).
 */
public class Logger {

	public static boolean debug = false;

	public static void log(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, Object msg) {
		log(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}
}
