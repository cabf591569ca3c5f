/*
 * Maps an account to and from JSON through JsonModel's helpers, under the tag accountInfo.
 * fromJson reads every field except newPassword, with 0 for missing ints. toJson writes only the
 * name, both passwords, state and guest, so a round trip drops userId, money, the contact fields,
 * sign, timestamp, key and the service fields.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user account: the login session, the saved account and the account block of requests.
 */
public class AccountInfo extends JsonModel {
	public int userId;
	public String userName;
	public String password;
	public String newPassword;
	public int money;
	public String email;
	public int state;
	public int guest;
	public String phone;
	public int bindType;
	public String sign;
	public String timestamp;
	public String key;
	public int serviceType;
	public String serviceId;

	@Override
	public void fromJson(JSONObject data) {
		// Stored first, because the get and opt helpers read from data.
		this.data = data;
		userId = optInt("userId", 0);
		userName = getString("userName");
		password = getString("password");
		money = optInt("money", 0);
		email = getString("email");
		state = optInt("state", 0);
		guest = optInt("guest", 0);
		phone = getString("phone");
		bindType = optInt("bindType", 0);
		sign = getString("sign");
		timestamp = getString("timestamp");
		key = getString("key");
		serviceType = optInt("serviceType", 0);
		serviceId = getString("serviceId");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Replaces data with a fresh object, so fields read earlier by fromJson are not carried
		// over.
		data = new JSONObject();
		putString("userName", userName);
		putString("password", password);
		putString("newPassword", newPassword);
		putInt("state", state);
		putInt("guest", guest);
		return data;
	}

	@Override
	public String getTag() {
		return "accountInfo";
	}
}
