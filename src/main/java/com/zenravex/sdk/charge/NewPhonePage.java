/*
 * Lays out a title, a phone input, a code row and a submit button. The click ids are reported to
 * whatever listener init installs.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.zenravex.sdk.BindMobilePhoneActivity;

/**
 * Second step of changing the bound phone: 40001 sends a code to the new phone, 40002 binds it.
 * The activity builds it once and calls init on every visit.
 */
public class NewPhonePage extends BasePage {
	public EditText phoneInput;
	public EditText verifyCodeInput;

	public NewPhonePage(Context context) {
		super(context);
		addText("绑定新手机", 20);
		// The input type brings up the phone keypad. The text is read directly from this public
		// field.
		phoneInput = addInput(this, "请输入新手机号", InputType.TYPE_CLASS_PHONE);
		// The code row's button carries id 40001, which the listener tells apart from the submit
		// id 40002.
		verifyCodeInput = addCodeRow(this, 40001);
		addButton(this, 40002, "提交");
	}

	/** Nothing else sets this page's listener; the inputs are cleared because the page is reused. */
	public void init(BindMobilePhoneActivity activity) {
		setClickListener(activity);
		phoneInput.setText("");
		verifyCodeInput.setText("");
	}
}
