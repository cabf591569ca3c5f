/*
 * Reads the server's reply to a charge order. fromJson sets the inherited JSON object first,
 * because the getters read from it, and then copies out orderId, resultStr and partnerId.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONObject;

/**
 * The order the server created: its id and the string the payment channel takes (card gateway
 * query, Alipay order, Tenpay token, UnionPay serial) with the Tenpay partner id.
 */
public class ChargeResult extends JsonModel {
	public String orderId;
	public String resultStr;
	public String partnerId;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		orderId = getString("orderId");
		resultStr = getString("resultStr");
		partnerId = getString("partnerId");
	}

	@Override
	public String getTag() {
		return "chargeResult";
	}
}
