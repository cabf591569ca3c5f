/*
 * Holds the base data that the online report returns. fromJson sets the inherited JSON object
 * first, because the getters read from it, and then copies out each of the seven strings.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONObject;

/**
 * The SDK's base data from the online report: app id and key, token, url and customer service.
 */
public class BaseData extends JsonModel {
	public String appId;
	public String appKey;
	public String token;
	public String url;
	public String userId;
	public String servicePhone;
	public String serviceQq;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		appId = getString("appId");
		appKey = getString("appKey");
		token = getString("token");
		url = getString("url");
		userId = getString("userId");
		servicePhone = getString("servicePhone");
		serviceQq = getString("serviceQq");
	}

	@Override
	public String getTag() {
		return "baseData";
	}
}
