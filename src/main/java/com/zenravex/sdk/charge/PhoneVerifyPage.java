/*
 * Builds the password change page. The optional phone and code rows sit in one nested layout so
 * that a single visibility switch hides both. Whether they show depends on the account state at
 * the moment the page is built.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenravex.sdk.CmgeAppService;

/**
 * Changes the password: 16 sends a code to the bound phone, 70 submits, 15 goes back. The phone and
 * code rows (verifyCodeLayout) are GONE when the account has no bound phone.
 */
public class PhoneVerifyPage extends BasePage {
	public EditText oldPasswordInput;
	public EditText newPasswordInput;
	public EditText phoneInput;
	public EditText verifyCodeInput;
	public View verifyCodeLayout;

	public PhoneVerifyPage(Context context) {
		super(context);
		// Combining these flags masks the typed characters of both password fields.
		int pwd = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		addText("修改密码", 20);
		oldPasswordInput = addInput(this, "旧密码", pwd);
		newPasswordInput = addInput(this, "新密码", pwd);
		LinearLayout codeLayout = new LinearLayout(context);
		codeLayout.setOrientation(LinearLayout.VERTICAL);
		// The phone field and code row are added to codeLayout instead of the page, so hiding
		// codeLayout hides both.
		phoneInput = addInput(codeLayout, "", InputType.TYPE_CLASS_PHONE);
		phoneInput.setEnabled(false);
		verifyCodeInput = addCodeRow(codeLayout, 16);
		addView(codeLayout);
		verifyCodeLayout = codeLayout;
		// The account is read only here, so a phone bound after the page is built doesn't show
		// until a new page is made.
		if (CmgeAppService.account == null || TextUtils.isEmpty(CmgeAppService.account.phone)) {
			verifyCodeLayout.setVisibility(View.GONE);
		} else {
			phoneInput.setText(CmgeAppService.account.phone);
		}
		addButton(this, 70, "完成");
		addButton(this, 15, "返回");
	}
}
