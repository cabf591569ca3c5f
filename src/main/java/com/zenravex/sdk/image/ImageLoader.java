/*
 * Caches decoded bitmaps by address in one process-wide loader and fetches missing ones on
 * TaskExecutor. The bitmaps and requested maps are shared between callers and the fetch thread, so
 * they are only touched under the loader's lock. handlers is a copy-on-write list, which lets
 * fetch iterate it without the lock while register or reload change it. A failed fetch leaves its
 * address in requested, so later getBitmap calls for that address queue nothing until reload
 * clears its type.
 */
package com.zenravex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Gallery;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.NetworkUtil;
import com.zenravex.sdk.task.TaskExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screenshots by address, kept in memory. getBitmap gives a loaded bitmap, or null after queuing
 * one fetch (a plain GET through NetworkUtil.createHttpClient); when it arrives every registered
 * handler gets a message with arg1 = the app id. One loader serves every page; the callers' mode
 * (the detail's channelType) changes nothing that they show.
 */
public class ImageLoader {
	static String TAG = ImageLoader.class.getSimpleName();
	private static ImageLoader instance;

	private Context context;
	private List handlers = new CopyOnWriteArrayList();
	private Map bitmaps = new HashMap();
	/** Address to type, for every fetch queued and not yet answered with a bitmap. */
	private Map requested = new HashMap();

	private ImageLoader(Context context) {
		// Keeps the application context, so the loader does not hold on to the first caller's
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Later calls return the same loader whatever context they pass, so the first caller's context
	 * is the one kept.
	 */
	public static synchronized ImageLoader getInstance(Context context, int mode) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void register(ImageHandler handler) {
		// The contains check stops a handler registered twice from getting each message twice.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/**
	 * The handler's page is gone: it is told nothing more, and the addresses of this type that
	 * never loaded are fetched again the next time they are asked for.
	 */
	public synchronized void reload(ImageHandler handler, int type) {
		handlers.remove(handler);
		for (Iterator it = requested.values().iterator(); it.hasNext();) {
			if (((Integer) it.next()).intValue() == type) {
				it.remove();
			}
		}
	}

	public synchronized Bitmap getBitmap(final String url, final int appId, final int position, int type) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = (Bitmap) bitmaps.get(url);
		// While a fetch for this address is pending, further calls return null without queuing
		// another fetch. The first call's appId and type are the ones recorded.
		if (bitmap == null && !requested.containsKey(url)) {
			requested.put(url, Integer.valueOf(type));
			TaskExecutor.getInstance().execute(new Runnable() {
				public void run() {
					fetch(url, appId);
				}
			});
		}
		return bitmap;
	}

	private void fetch(String url, int appId) {
		Bitmap bitmap = null;
		try {
			// A status other than 200, a body that does not decode, or any exception leaves bitmap
			// null, so nothing is cached or announced.
			HttpResponse response = NetworkUtil.createHttpClient(context).execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			Logger.log(TAG, url + " " + e);
		}
		if (bitmap == null) {
			return;
		}
		synchronized (this) {
			bitmaps.put(url, bitmap);
			requested.remove(url);
		}
		// Every registered handler gets a message whatever its targetId. The loop runs outside the
		// lock, so a handler added or removed meanwhile may or may not be told.
		for (Iterator it = handlers.iterator(); it.hasNext();) {
			Message msg = ((ImageHandler) it.next()).obtainMessage();
			msg.arg1 = appId;
			msg.sendToTarget();
		}
	}

	/** The placeholder's size. Gallery needs its own LayoutParams type for its children. */
	public Gallery.LayoutParams getLayoutParams() {
		return new Gallery.LayoutParams(DimenUtil.dipToPx(context, 160), DimenUtil.dipToPx(context, 240));
	}
}
