/*
 * Builds the device id that goes out with requests. The constructor derives uuid once, toJson
 * writes it into a new object, and fromJson only keeps the object.
 */
package com.zenravex.sdk.model;

import android.content.Context;
import android.provider.Settings;

import com.zenravex.sdk.base.JsonModel;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device block of every request: a stable id made from the Android id and the package.
 */
public class DeviceInfo extends JsonModel {
	public String uuid;

	public DeviceInfo(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A name-based (MD5, version 3) UUID of the Android id followed by the package name, in
		// the platform's default charset. The same app on the same device gets the same uuid as
		// long as the Android id does not change, and another app on that device gets a different
		// one.
		uuid = UUID.nameUUIDFromBytes((androidId + context.getPackageName()).getBytes()).toString();
	}

	/**
	 * Only sent; no reply carries one.
	 */
	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		data = new JSONObject();
		putString("uuid", uuid);
		return data;
	}

	@Override
	public String getTag() {
		return "deviceInfo";
	}
}
