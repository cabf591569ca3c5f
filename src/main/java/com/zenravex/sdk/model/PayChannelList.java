/*
 * Reads one pay channel from a reply. fromJson sets the inherited JSON object first, because the
 * getters read from it. SdkUtil.getAmountList later splits amounts into whole numbers.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONObject;

/**
 * A pay channel of the charge screen. amounts holds the preset amounts, comma separated.
 */
public class PayChannelList extends JsonModel {
	public int paymentId;
	public String paymentName;
	public int paymentType;
	public String descr;
	public String wapPayUrl;
	public String amounts;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		paymentId = optInt("paymentId", 0);
		paymentName = getString("paymentName");
		paymentType = optInt("paymentType", 0);
		descr = getString("descr");
		wapPayUrl = getString("wapPayUrl");
		amounts = getString("amounts");
	}

	@Override
	public String getTag() {
		return "payChannelList";
	}
}
