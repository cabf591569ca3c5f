package com.zenravex.sdk.net;

import android.os.Environment;

import com.zenravex.sdk.model.AppInfo;

import java.io.File;

/**
 * Where downloads live: APKs in douwan/apk and icons in douwan/cache on external storage,
 * named after the product and the url. Null while no storage is mounted.
 */
public class ClientInfo {

	public static File getApkFile(AppInfo info, String url) {
		return getFile("apk", info.productId + "_" + Integer.toHexString(String.valueOf(url).hashCode()) + ".apk");
	}

	public static File getCacheFile(int id, String url) {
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
		return file != null && file.isFile() && file.length() > 0;
	}
}
