/*
 * Builds the bind page from a title, a phone input, a code row and a bind button. The caller reads
 * the two public inputs directly.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Binds a phone: 20001 asks for a code, 20002 binds.
 */
public class PhonePage extends BasePage {
	public EditText phoneInput;
	public EditText verifyCodeInput;

	public PhonePage(Context context) {
		super(context);
		addText("绑定手机", 20);
		phoneInput = addInput(this, "请输入手机号", InputType.TYPE_CLASS_PHONE);
		verifyCodeInput = addCodeRow(this, 20001);
		addButton(this, 20002, "绑定");
	}
}
