/*
 * A process-wide image cache keyed by file path. getInstance creates the single instance on first
 * use, and get and put lock on that instance, so threads share one map.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images by file path, held softly. A null bitmap (a failed decode) is stored as
 * absent.
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final Map<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public synchronized Bitmap get(String path) {
		SoftReference<Bitmap> ref = bitmaps.get(path);
		// A missing entry and a SoftReference the collector has cleared both give null, and in
		// either case the caller must decode the image again.
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String path, Bitmap bitmap) {
		bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
	}
}
