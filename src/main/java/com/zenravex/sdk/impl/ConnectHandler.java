/*
 * Receives results from the background tasks on the handler's thread and moves the connect chain
 * forward. what 1 carries the parsed ChatServerParams from FetchParamsTask: valid parameters start
 * ConnectTask, otherwise the chain ends with an error tip. what 2 carries ConnectTask's Boolean:
 * on success it builds and sends the InitMessage, and on any failure it clears chat.connection,
 * shows the tip, dismisses loading and resets connecting.
 */
package com.zenravex.sdk.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.im.message.InitMessage;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.PreferenceUtil;

class ConnectHandler extends Handler{
	final ChatController chat;
	ConnectHandler(ChatController chat){
		this.chat = chat;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			chat.serverParams = (ChatServerParams)msg.obj;
			if(chat.hasServerParams()){
				chat.requestConnect();
			}else{
        		chat.showTip("无法连接到服务器，请稍后重试...", true);
        		chat.dismissLoading();
        		chat.connecting = false;
			}
			break;
		case 2:
			if ((Boolean) msg.obj) {
				InitMessage init = new InitMessage();
				// A logged-in user identifies with service type, id and encoded account key; a
				// guest sends only the server label.
				if(CmgeAppService.isLoggedIn(chat.activity)){
					init.serviceType = chat.serviceType;
					init.serviceId = chat.serviceId;
					init.encodedId = SdkUtil.encodeValue(CmgeAppService.account.key);
				}else{
					init.label = chat.serverParams.label;
				}
				init.versionCode = Integer.parseInt(SdkUtil.getVersionCode(chat.activity));
				init.version = "1.0.0";
				if(TextUtils.isEmpty(chat.customerIds)){
					chat.customerIds = PreferenceUtil.getString(chat.activity, "dq", "cmgecustomes");
				}
				init.customerIds = chat.customerIds;
				init.userType = chat.userType;
				Logger.log(ChatController.TAG,"init--->"+init.toString());
				try {
					if (!chat.connection.send(init.toBytes())) {
						chat.showTip("无法连接到服务器，请稍后重试...", true);
						chat.connection = null;
					}
				} catch (Exception e) {
					chat.showTip("无法连接到服务器，请稍后重试...", true);
					chat.connection = null;
				}
			} else {
				chat.dismissLoading();
				chat.showTip("无法连接到服务器，请稍后重试...", true);
				chat.connection = null;
			}
			chat.dismissLoading();
			chat.connecting = false;
			break;
		}
	}
	
}
