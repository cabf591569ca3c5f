/*
 * Reads and writes single values in a named private SharedPreferences file. Each write opens an
 * editor and calls commit, which writes to disk before it returns, so the calling thread waits for
 * the write.
 */
package com.zenravex.sdk.net;

import android.content.Context;

/**
 * SharedPreferences by file and key. Unset values read as false or null.
 */
public class PreferenceUtil {

	public static void putBoolean(Context context, String file, String key, boolean value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}
}
