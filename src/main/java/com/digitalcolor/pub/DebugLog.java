/*
 * Writes each message to the Android log at debug level, always under the tag DebugLog.
 */
package com.digitalcolor.pub;

import android.util.Log;

/**
 * The game's debug log.
 */
public class DebugLog {

	public static void print(String msg) {
		Log.d("DebugLog", msg);
	}
}
