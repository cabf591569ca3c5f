/*
 * Parses the result block of a reply. fromJson first points the inherited JSON object at the
 * reply, because the getters read from it, and then copies out code, message, data and
 * serverOrder.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONObject;

/**
 * Result block of every server reply. code 0 means success.
 */
public class ApiResult extends JsonModel {
	public int code;
	public String message;
	public String data;
	public String serverOrder;

	@Override
	public void fromJson(JSONObject json) {
		// The String field data hides JsonModel.data, which the getters read.
		super.data = json;
		// The default of -1 is not the success value 0, so a reply without a code never reads as
		// success.
		code = optInt("code", -1);
		message = getString("message");
		data = getString("data");
		serverOrder = getString("serverOrder");
	}

	@Override
	public String getTag() {
		return "apiResult";
	}
}
