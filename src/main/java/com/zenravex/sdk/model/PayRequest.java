/*
 * Reports how a payment ended. After the channel answers, the caller fills paymentId, orderId,
 * status, resultStr and message, and toJson writes all five into a new object. fromJson only keeps
 * the object, because no reply is parsed into one.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment record sent after a channel answers: order, status 1 paid / 0 not, the channel's
 * result string and a message.
 */
public class PayRequest extends JsonModel {
	public int paymentId;
	public String orderId;
	public int status;
	public String resultStr;
	public String message;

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
		putInt("paymentId", paymentId);
		putString("orderId", orderId);
		putInt("status", status);
		putString("resultStr", resultStr);
		putString("message", message);
		return data;
	}

	@Override
	public String getTag() {
		return "payRequest";
	}
}
