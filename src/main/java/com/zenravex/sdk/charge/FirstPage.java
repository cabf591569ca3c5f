/*
 * Has no code row, so BasePage's button and hint setters do nothing on this page.
 */
package com.zenravex.sdk.charge;

import android.content.Context;

/**
 * The bind prompt shown after login: 10001 goes on to the bind page, 10002 closes.
 */
public class FirstPage extends BasePage {

	public FirstPage(Context context) {
		super(context);
		addText("绑定手机", 20);
		addText("绑定手机后可用手机找回密码，保护帐号安全。", 15);
		addButton(this, 10001, "立即绑定");
		addButton(this, 10002, "以后再说");
	}
}
