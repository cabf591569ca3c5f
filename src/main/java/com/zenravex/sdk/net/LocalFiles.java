/*
 * Maps downloads and chat history to files. getApkFile and getCacheFile name a file after an id
 * and a hash of the url and place it under douwan on external storage through getFile, which also
 * creates the folder; isFileReady tells a finished file from a missing or empty one. buildMessages
 * and saveMessage read and append the history one JSON line per message. Both log I/O and JSON
 * errors and go on, so callers get a partial list or a lost message instead of an exception.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.os.Environment;

import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.model.ChatMessage;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where downloads live: APKs in douwan/apk and icons in douwan/cache on external storage,
 * named after the product and the url. Null while no storage is mounted.
 * Also where the customer-service chat history lives: one file per user type in the app's files
 * folder, one JSON object per message and line.
 */
public class LocalFiles {
	private static final String TAG = LocalFiles.class.getSimpleName();

	public static File getApkFile(AppInfo info, String url) {
		// String.valueOf turns a null url into "null", so it still hashes. The same url always
		// maps to the same name, for example 12_<hash>.apk for product 12, though two different
		// urls can share a hash.
		return getFile("apk", info.productId + "_" + Integer.toHexString(String.valueOf(url).hashCode()) + ".apk");
	}

	public static File getCacheFile(int id, String url) {
		// Same scheme with no extension; the id keeps the same url apart across products.
		return getFile("cache", id + "_" + Integer.toHexString(String.valueOf(url).hashCode()));
	}

	private static File getFile(String dir, String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "douwan/" + dir);
		folder.mkdirs();
		return new File(folder, name);
	}

	/**
	 * Only the file is looked at, so a download must be written under another name and renamed
	 * to this one when complete.
	 */
	public static boolean isFileReady(File file) {
		// A zero-length file counts as not ready, and so does the null that getFile returns while
		// storage is unmounted.
		return file != null && file.isFile() && file.length() > 0;
	}

	/**
	 * The history file of one user type.
	 */
	public static String getHistoryPath(String serviceType, Context context) {
		return new File(context.getFilesDir(), "im_history_" + serviceType).getAbsolutePath();
	}

	/**
	 * The saved messages of that history file as ChatMessages, oldest first; an empty list when
	 * there are none. The list is the chat's live list, so it stays mutable.
	 */
	public static List buildMessages(int serviceType, String historyPath, Context context) {
		List messages = new ArrayList();
		File file = new File(historyPath);
		if (!file.isFile()) {
			return messages;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Each line is one JSON object. A damaged line ends the loop through
				// JSONException, and the messages read before it are still returned.
				JSONObject json = new JSONObject(line);
				// getInt throws when dir or state is absent, so those two are required; the text
				// fields may be missing and then read as null.
				messages.add(new ChatMessage(json.getInt("dir"), optString(json, "sender"),
						optString(json, "timeText"), optString(json, "content"), json.getInt("state")));
			}
		} catch (IOException e) {
			Logger.log(TAG, "history unreadable", e);
		} catch (JSONException e) {
			Logger.log(TAG, "history damaged", e);
		} finally {
			close(reader);
		}
		return messages;
	}

	/**
	 * Appends one message to a history file.
	 */
	public static void saveMessage(ChatMessage item, String historyPath) {
		OutputStream out = null;
		try {
			JSONObject json = new JSONObject();
			json.put("dir", item.dir);
			json.put("sender", item.sender);
			json.put("timeText", item.timeText);
			json.put("content", item.content);
			json.put("state", item.state);
			// Append mode keeps the earlier lines, and the newline written after each object keeps
			// one object per line, as buildMessages expects.
			out = new FileOutputStream(historyPath, true);
			out.write((json.toString() + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.log(TAG, "history not saved", e);
		} catch (JSONException e) {
			Logger.log(TAG, "history not saved", e);
		} finally {
			close(out);
		}
	}

	private static String optString(JSONObject json, String key) throws JSONException {
		// A missing or JSON-null key gives null instead of the text "null", so a null field that
		// saveMessage left out reads back as null.
		return json.isNull(key) ? null : json.getString(key);
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
