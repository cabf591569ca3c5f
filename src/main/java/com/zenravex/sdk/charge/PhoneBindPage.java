/*
 * Builds the unbind page: a title, an account line, a read-only phone field, a code row and two
 * buttons. setAccount fills the account line and phone field before the page is shown.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Unbinds the phone: shows the account and its bound phone; 50003 sends a code, 50001 unbinds,
 * 50002 goes back.
 */
public class PhoneBindPage extends BasePage {
	public EditText phoneInput;
	public EditText verifyCodeInput;
	private TextView accountView;

	public PhoneBindPage(Context context) {
		super(context);
		addText("解除绑定手机", 20);
		accountView = addText("", 15);
		phoneInput = addInput(this, "", InputType.TYPE_CLASS_PHONE);
		// The field is disabled, so the phone being unbound is shown to the user but can't be
		// edited.
		phoneInput.setEnabled(false);
		verifyCodeInput = addCodeRow(this, 50003);
		addButton(this, 50001, "解除绑定");
		addButton(this, 50002, "返回");
	}

	/**
	 * Writes the account name into the label and the phone into the disabled field, replacing any
	 * earlier values.
	 */
	public void setAccount(String userName, String phone) {
		accountView.setText("帐号：" + userName);
		phoneInput.setText(phone);
	}
}
