/*
 * Reads a game's detail block into the four channel* fields. fromJson sets the inherited JSON
 * object first, because the getters read from it; channelName stays one string that a reader
 * splits on ";" to get the screenshot urls.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONObject;

/**
 * A game's details: screenshot urls joined by ";" (channelName), their kind (channelType), the
 * system requirements (channelIcon) and the description (channelDesc).
 */
public class ProductInfo extends JsonModel {
	public String channelName;
	public int channelType;
	public String channelIcon;
	public String channelDesc;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		channelName = getString("channelName");
		channelType = optInt("channelType", 0);
		channelIcon = getString("channelIcon");
		channelDesc = getString("channelDesc");
	}

	@Override
	public String getTag() {
		return "productInfo";
	}
}
