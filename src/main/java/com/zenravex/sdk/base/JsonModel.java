/*
 * Base for models backed by the JSONObject in the protected data field: subclasses read it through
 * the opt/get helpers and write it through the put helpers. The readers never throw. A missing
 * key, a JSON null or a badly typed value yields the caller's fallback, or an empty string, and
 * the stack trace is printed only when Logger.debug is set. putInt and putDouble pass
 * JSONException on to the caller, while putString swallows it.
 */
package com.zenravex.sdk.base;

import android.text.TextUtils;

import com.zenravex.sdk.net.Logger;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class JsonModel {
	public abstract void fromJson(JSONObject data);

	public abstract String getTag();

	/**
	 * The request form of a model; models the client sends build it from their fields.
	 */
	public JSONObject toJson() throws JSONException {
		return data;
	}

	protected JSONObject data;

	/**
	 * True when there is no backing object, the key is empty, or the key is absent or holds JSON
	 * null; each reader checks this before touching data.
	 */
	boolean isMissing(String name) {
		return data == null || TextUtils.isEmpty(name) || data.isNull(name);
	}

	protected int optInt(String name, int fallback) {
		try {
			return isMissing(name) ? fallback : data.getInt(name);
		} catch (JSONException e) {
			if (Logger.debug) {
				e.printStackTrace();
			}
		}
		return fallback;
	}

	protected double optDouble(String name, double fallback) {
		try {
			return isMissing(name) ? fallback : data.getDouble(name);
		} catch (JSONException e) {
			if (Logger.debug) {
				e.printStackTrace();
			}
		}
		return fallback;
	}

	protected String getString(String name) {
		try {
			return isMissing(name) ? "" : data.getString(name);
		} catch (JSONException e) {
			if (Logger.debug) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Expects data to be set already; an empty name is skipped silently.
	 */
	protected void putInt(String name, int value) throws JSONException {
		if (!TextUtils.isEmpty(name)) {
			data.put(name, value);
		}
	}

	protected void putDouble(String name, double value) throws JSONException {
		if (!TextUtils.isEmpty(name)) {
			data.put(name, value);
		}
	}

	protected void putString(String name, String value) {
		try {
			// Empty values are dropped rather than stored, so an existing key keeps its old value.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
				data.put(name, value);
			}
		} catch (JSONException e) {
			if (Logger.debug) {
				e.printStackTrace();
			}
		}
	}

}
