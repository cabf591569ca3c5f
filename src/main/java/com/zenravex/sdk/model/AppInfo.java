/*
 * One game of the list. fromJson fills every field from the reply's JSON, and toJson sends back
 * only productId, which is all the detail request needs.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game of the game list. md5 is the icon's url; the detail request sends productId.
 */
public class AppInfo extends JsonModel {
	public int productId;
	public String productName;
	public String packageName;
	public String apkUrl;
	public String md5;
	public double price;
	public String size;
	public String category;
	public String updateLog;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		productId = optInt("productId", 0);
		productName = getString("productName");
		packageName = getString("packageName");
		apkUrl = getString("apkUrl");
		md5 = getString("md5");
		price = optDouble("price", 0);
		size = getString("size");
		category = getString("category");
		updateLog = getString("updateLog");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Each call starts a new object, so none of the values fromJson read are echoed back and
		// the result holds productId alone.
		data = new JSONObject();
		putInt("productId", productId);
		return data;
	}

	@Override
	public String getTag() {
		return "appInfo";
	}
}
