/*
 * Keeps a process-wide list of APK download tasks. DownloadTask.start adds each task, dropping any
 * earlier task with the same product id.
 */
package com.zenravex.sdk.download;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per process. getTasks is the live list both game screens read on the UI thread while
 * downloads run, so it is copy-on-write. It holds the APK tasks only, one per product.
 */
public class DownloadManager {
	private static DownloadManager instance;
	/**
	 * A raw list of DownloadTask objects. Readers iterate a snapshot, so an add while they read
	 * doesn't disturb them.
	 */
	private List tasks = new CopyOnWriteArrayList();

	/**
	 * Lazily created under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public List getTasks() {
		return tasks;
	}

	/**
	 * A product's new task replaces its old one, so the screens see the new state.
	 */
	synchronized void add(DownloadTask task) {
		// A copy-on-write iterator walks a snapshot, so removing from tasks inside the loop
		// doesn't throw.
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			DownloadTask t = (DownloadTask) it.next();
			// Tasks match on product id alone, so two tasks whose ids were never set both have 0
			// and replace each other.
			if (t.getProductId() == task.getProductId()) {
				tasks.remove(t);
			}
		}
		// The new task goes to the end of the list, after the old one is removed.
		tasks.add(task);
	}
}
