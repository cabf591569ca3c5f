/*
 * Carries one user action to the server: toJson writes actionType and clickCount into a new JSON
 * object, and fromJson only keeps the object it is given, because no reply is parsed into one.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user action report: the action type or the float menu's click count.
 */
public class ActionRequest extends JsonModel {
	public int actionType;
	public int clickCount;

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
		putInt("actionType", actionType);
		putInt("clickCount", clickCount);
		return data;
	}

	@Override
	public String getTag() {
		return "actionRequest";
	}
}
