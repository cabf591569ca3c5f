/*
 * Describes a charge order for the server. The caller fills the public fields, including the card
 * fields and the SMS fields, and toJson writes all thirteen of them, turning money from yuan into
 * fen on the way. fromJson only keeps the object, because no reply is parsed into one.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A charge order as the client submits it. money is in yuan here.
 */
public class ChargeData extends JsonModel {
	public String roleId;
	public String roleName;
	public String serverId;
	public String callBackInfo;
	public String syncGameUrl;
	/**
	 * Whole yuan, so 30 here goes out as 3000.
	 */
	public int money;
	public int paymentId;
	public String cardNo;
	public String cardPassword;
	public int serverType;
	public int isFmm;
	public String spCode;
	public String cmdUp;

	/**
	 * Only sent; no reply carries one.
	 */
	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
	}

	/**
	 * money goes out in fen (yuan * 100); this object keeps yuan.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		data = new JSONObject();
		putString("roleId", roleId);
		putString("roleName", roleName);
		putString("serverId", serverId);
		putString("callBackInfo", callBackInfo);
		putString("syncGameUrl", syncGameUrl);
		putInt("money", money * 100);
		putInt("paymentId", paymentId);
		putString("cardNo", cardNo);
		putString("cardPassword", cardPassword);
		putInt("serverType", serverType);
		putInt("isFmm", isFmm);
		putString("spCode", spCode);
		putString("cmdUp", cmdUp);
		return data;
	}

	@Override
	public String getTag() {
		return "chargeData";
	}
}
