/*
 * Reads one phone-bill product from a reply. fromJson sets the inherited JSON object first,
 * because the getters read from it, and then copies out the confirm flag, the price, the server
 * type, isFmm and the SMS target and text.
 */
package com.zenravex.sdk.model;

import com.zenravex.sdk.base.JsonModel;

import org.json.JSONObject;

/**
 * A phone-bill (SMS) product: its price and the SMS to send (spCode number, command text).
 * isShowMsg 1 shows a confirm form first.
 */
public class NoteChannels extends JsonModel {
	public int isShowMsg;
	public int price;
	public int serverType;
	public int isFmm;
	public String spCode;
	public String command;

	@Override
	public void fromJson(JSONObject data) {
		this.data = data;
		isShowMsg = optInt("isShowMsg", 0);
		price = optInt("price", 0);
		serverType = optInt("serverType", 0);
		isFmm = optInt("isFmm", 0);
		spCode = getString("spCode");
		command = getString("command");
	}

	@Override
	public String getTag() {
		return "noteChannels";
	}
}
