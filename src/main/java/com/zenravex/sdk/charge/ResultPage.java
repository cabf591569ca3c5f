/*
 * Builds a title, a message line and a done button. The title starts as "绑定成功" and can be changed
 * through the public field.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.widget.TextView;

import com.zenravex.sdk.BindMobilePhoneActivity;

/**
 * Shows the server's message after a bind or unbind; 10002 closes the activity.
 */
public class ResultPage extends BasePage {
	public TextView titleView;
	public TextView messageView;

	public ResultPage(Context context) {
		super(context);
		titleView = addText("绑定成功", 20);
		// Starts empty; the caller writes the server's message into this public field.
		messageView = addText("", 15);
		addButton(this, 10002, "完成");
	}

	/** Nothing else sets this page's listener. */
	public void init(BindMobilePhoneActivity activity) {
		setClickListener(activity);
	}
}
