/*
 * Serves both directions of phone binding. toJson sends the phone, code type and code the user
 * entered, and fromJson reads the reply, which also holds noteVcTime and noteVcInterval; toJson
 * leaves those two out.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone binding request (phone, code type, code) and the verify-code reply (code, validity and
 * resend wait in seconds).
 */
public class BindCheckData extends JsonModel {
	public String tel;
	public int noteVcType;
	public String noteVcCode;
	public int noteVcTime;
	public int noteVcInterval;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		tel = getString("tel");
		noteVcType = optInt("noteVcType", 0);
		noteVcCode = getString("noteVcCode");
		noteVcTime = optInt("noteVcTime", 0);
		noteVcInterval = optInt("noteVcInterval", 0);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// A new object is built on each call, so the reply-only keys that fromJson read earlier
		// are not sent back.
		data = new JSONObject();
		putString("tel", tel);
		putInt("noteVcType", noteVcType);
		putString("noteVcCode", noteVcCode);
		return data;
	}

	@Override
	public String getTag() {
		return "bindCheckData";
	}
}
