/*
 * Built from BasePage's helpers. Because addCodeRow makes codeButton here, setButtonEnabled,
 * setButtonText and setHintText work on this page.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * First step of changing the bound phone: 30001 sends a code to the old phone, 30002 checks it.
 */
public class ChangePhonePage extends BasePage {
	public EditText phoneInput;
	public EditText verifyCodeInput;

	public ChangePhonePage(Context context) {
		super(context);
		addText("更换绑定手机", 20);
		addText("请先验证原绑定手机", 15);
		// The phone input type brings up the dial-pad keyboard.
		phoneInput = addInput(this, "请输入原手机号", InputType.TYPE_CLASS_PHONE);
		verifyCodeInput = addCodeRow(this, 30001);
		addButton(this, 30002, "下一步");
	}
}
