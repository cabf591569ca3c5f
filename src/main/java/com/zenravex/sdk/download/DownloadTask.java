/*
 * Downloads a file for one product. start registers APK tasks with DownloadManager and queues run
 * on TaskExecutor. run streams the response into a temporary file, checks the volatile state
 * between steps, and renames the file into place at the end. Every state or progress change is
 * pushed synchronously to all listeners on the thread that made it. delete and resume can be
 * called from other threads and act through the same state field.
 */
package com.zenravex.sdk.download;

import android.content.Context;

import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.NetworkUtil;
import com.zenravex.sdk.task.TaskExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * HTTP GET of url into target on its own thread. Type 0 is an icon, type 1 an APK; an APK task
 * registers with DownloadManager when started. The bytes go to target + ".tmp", which is renamed
 * to target only when complete, so a file found under the target name is always whole.
 * States: 0 queued, 1 connecting, 2 downloading, 3 paused, 4 finished, 5 failed, 6 deleted.
 */
public class DownloadTask implements Runnable {
	static String TAG = DownloadTask.class.getSimpleName();

	private Context context;
	private String url;
	private File target;
	private int type;
	private int productId;
	private String productName;
	private String packageName;
	private String iconUrl;
	/**
	 * Written by the download thread and by delete or resume from other threads; volatile lets run
	 * see the change at its next check.
	 */
	private volatile int state = 0;
	private volatile int progress = 0;
	/**
	 * A listener added while a notification is going out doesn't break that iteration.
	 */
	private Set listeners = new CopyOnWriteArraySet();

	public DownloadTask(Context context, String url, File target, int type) {
		// Keeps the application context rather than the caller's, so a running task doesn't hold
		// on to an activity.
		this.context = context.getApplicationContext();
		this.url = url;
		this.target = target;
		this.type = type;
	}

	/** Adding the same listener again has no effect. */
	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return productId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** Stored only: the callers pass the game's icon address (AppInfo.md5). */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getState() {
		return state;
	}

	/** Percent, 0 to 100. */
	public int getProgress() {
		return progress;
	}

	/**
	 * An APK task is listed in DownloadManager before it starts running, so screens see it while
	 * it is still queued (state 0).
	 */
	public void start() {
		if (type == 1) {
			DownloadManager.getInstance(context).add(this);
		}
		TaskExecutor.getInstance().execute(this);
	}

	/** Downloads again from the start. */
	public void resume() {
		// Only a paused or failed task restarts. run opens a new FileOutputStream on the temp
		// file, which truncates it, so the download begins from byte 0.
		if (state == 3 || state == 5) {
			setState(0);
			TaskExecutor.getInstance().execute(this);
		}
	}

	/** Stops the download and removes what it saved. */
	public void delete() {
		// Setting state 6 first makes a running loop return at its next check. The catch block
		// also leaves 6 in place rather than overwriting it with 5.
		setState(6);
		new File(target.getPath() + ".tmp").delete();
		target.delete();
	}

	private void setState(int state) {
		this.state = state;
		// Each listener gets the state change first, then a progress call carrying the new state.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DownloadListener listener = (DownloadListener) it.next();
			listener.onDownloadStateChanged(this);
			listener.onDownloadProgress(this, state);
		}
	}

	/**
	 * Progress notices pass the current state, which is 2 while bytes are still arriving.
	 */
	private void setProgress(int progress) {
		this.progress = progress;
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((DownloadListener) it.next()).onDownloadProgress(this, state);
		}
	}

	public void run() {
		File temp = new File(target.getPath() + ".tmp");
		OutputStream out = null;
		InputStream in = null;
		try {
			setState(1);
			HttpResponse response = NetworkUtil.createHttpClient(context).execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200, redirects included, goes to the catch block and ends in
			// state 5.
			if (status != 200) {
				throw new Exception("status " + status);
			}
			long done = 0;
			// The length is -1 when the server sends none. The total > 0 check below then keeps
			// the percentage at 0 until the download finishes.
			long total = response.getEntity().getContentLength();
			in = response.getEntity().getContent();
			out = new FileOutputStream(temp);
			// If delete ran while connecting, the state is no longer 1, and the task stops without
			// reading.
			if (state != 1) {
				return;
			}
			setState(2);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// Checked before each write, so a pause or delete stops the copy within one 8 KB
				// buffer and doesn't mark it failed.
				if (state != 2) {
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				// The multiply happens in long, so large files don't overflow. For example, 4096
				// of 8192 bytes gives 50.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// A listener is called only when the whole percentage changes, so at most about
				// 101 progress calls are made.
				if (percent != progress) {
					setProgress(percent);
				}
			}
			// The stream is closed before the rename so every byte is on disk. Setting it to null
			// keeps finally from closing it again.
			out.close();
			out = null;
			// Any old target is removed first, because renameTo may fail when the destination
			// already exists.
			target.delete();
			if (!temp.renameTo(target)) {
				throw new Exception("rename failed");
			}
			// Set to 100 directly, since an unknown length kept the computed percentage at 0.
			progress = 100;
			setState(4);
		} catch (Exception e) {
			Logger.log(TAG, url + " " + e);
			// A task deleted during the transfer stays in state 6 instead of being reported as
			// failed.
			if (state != 6) {
				setState(5);
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
